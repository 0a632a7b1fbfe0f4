/*
 * Searches a company's financial vouchers over a date range and cheque amount through a paged SOAP
 * service, as a PagingService subclass. The constructor stores the filters and the Context.
 * getMethodName picks the Arabic or English operation from the current app language. getProperties
 * sends the four filters plus the inherited page index and page size as strings. parseSoap turns
 * each child of the response into a FinancialInfo.
 */
package sa.gov.brivetra.eservices.financial;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import sa.gov.brivetra.commons.Constant;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.commons.utils.Type;
import sa.gov.brivetra.commons.webservice.PagingService;
import sa.gov.brivetra.commons.webservice.ServiceHelper;

public class FinancialSearchWebService extends PagingService {

    private String _companyNumber;
    private String _dateFrom;
    private String _dateTo;
    private String _chequeAmount;
    /**
     * Kept only so getMethodName can read the current language on each call.
     */
    private Context _Context;

    public FinancialSearchWebService(Context context, String companyNumber, String dateFrom, String dateTo, String chequeAmount) {
        _companyNumber = companyNumber;
        _dateFrom = dateFrom;
        _dateTo = dateTo;
        _chequeAmount = chequeAmount;
        _Context = context;
    }

    @Override
    public String getServiceURL() {
        return "https://portal.example/PortalWebServices/FinancialService.asmx";
    }

    @Override
    public String getMethodName() {

        // Chosen on every call, so a language change between pages switches the operation; any
        // language other than Arabic gets the English operation.
        return (Locale.getCurrentLanguage(_Context) == Locale.Language.Arabic ? "SearchFinancialsAr" : "SearchFinancialsEn");
    }

    @Override
    public List<PropertyInfo> getProperties() {

        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        // Every value goes as a string under these parameter names, which must match the SOAP
        // operation's parameter names.
        params.add(Type.createProperty("companyNumber", this._companyNumber));
        params.add(Type.createProperty("dateFrom", this._dateFrom));
        params.add(Type.createProperty("dateTo", this._dateTo));
        params.add(Type.createProperty("chequeAmount", this._chequeAmount));
        // _pageNumber and _pageSize come from PagingService and are sent as decimal text, e.g.
        // page 2 of size 20 sends "2" and "20".
        params.add(Type.createProperty("pageIndex", Integer.toString(this._pageNumber)));
        params.add(Type.createProperty("pageSize", Integer.toString(this._pageSize)));

        return params;
    }

    @Override
    public Object parseSoap(SoapObject soap) {

        // Stays null when the response is null or has no children, so callers get null rather than
        // an empty list when nothing is found.
        List<FinancialInfo> list = null;

        if (soap != null && soap.getPropertyCount() >= 1) {

            list = new ArrayList<FinancialInfo>();

            for (int i = 0; i < soap.getPropertyCount(); ++i) {

                // Each child is expected to be a SoapObject holding the fields of one voucher.
                SoapObject financialSoap = (SoapObject) soap.getProperty(i);

                String ChequeAmount = ServiceHelper.getStringFromSoapProperty(financialSoap, "ChequeAmount");
                String ContractNumber = ServiceHelper.getStringFromSoapProperty(financialSoap, "ContractNumber");
                String FinancialYear = ServiceHelper.getStringFromSoapProperty(financialSoap, "FinancialYear");
                String Hereby = ServiceHelper.getStringFromSoapProperty(financialSoap, "Hereby");
                String OrderNumber = ServiceHelper.getStringFromSoapProperty(financialSoap, "OrderNumber");
                String TotalAmount = ServiceHelper.getStringFromSoapProperty(financialSoap, "TotalAmount");
                String VoucherDate = ServiceHelper.getStringFromSoapProperty(financialSoap, "VoucherDate");
                String VoucherNumber = ServiceHelper.getStringFromSoapProperty(financialSoap, "VoucherNumber");
                String VoucherStatus = ServiceHelper.getStringFromSoapProperty(financialSoap, "VoucherStatus");

                // Only VoucherDate is converted, parsed with Constant.WebServiceDateTimeFormat;
                // the other fields pass through as read, in the constructor's argument order.
                FinancialInfo financial = new FinancialInfo(ChequeAmount,ContractNumber,FinancialYear,Hereby,OrderNumber,TotalAmount,Type.getDate(VoucherDate, Constant.WebServiceDateTimeFormat),VoucherNumber,VoucherStatus);
                list.add(financial);

            }
        }

        return list;
    }

}
