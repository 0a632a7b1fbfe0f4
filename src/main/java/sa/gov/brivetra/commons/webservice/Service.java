/*
 * Base for each web-service call: a subclass names the SOAP method, its endpoint URL and the
 * request properties, and call() performs the request and returns the parsed result. The language
 * passed in is kept for subclasses.
 */
package sa.gov.brivetra.commons.webservice;

import java.text.ParseException;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

import sa.gov.brivetra.commons.utils.Locale;

public abstract class Service {
    protected static final String PortalServices = "http://services.example/PortalWebServices/PortalService.asmx";
    protected static final String FinancialsServices = "http://services.example/PortalWebServices/FinancialService.asmx";
    protected static final String TransactionsServices = "http://services.example/PortalWebServices/TransactionService.asmx";
    protected static final String EfadaServices = "http://services.example/Integrations/Efada/EfadaMobile.asmx";

    protected Locale.Language _language;

    public Service(Locale.Language language) {
        _language = language;
    }

    public abstract String getMethodName();

    public abstract String getServiceURL();

    /**
     * The ParseException covers building property values; the shown call() implementations let it
     * propagate.
     */
    public abstract List<PropertyInfo> getProperties() throws ParseException;

    public abstract Object call() throws Exception;

}
