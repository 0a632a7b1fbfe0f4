/*
 * Holds one certificate lookup result as a serializable value. EfadaSearchWebService builds it
 * from the SOAP reply, and EfadaSearchActivity checks its code and message. The same object then
 * travels to EfadaDetailActivity as the "efada" intent extra, which is why it implements
 * Serializable.
 */
package sa.gov.brivetra.eservices.efada;

import java.io.Serializable;
import java.util.Date;

public class EfadaDTO implements Serializable {

    private boolean FitStatus;
    private String FullName; 
    private String HospitalArabicName; 
    private String HospitalEnglishName; 
    /**
     * Null when the reply's date text did not parse with the web-service date format.
     */
    private Date IssueDate; 
    /**
     * Zero together with the exact message "Success" is the only case the search screen treats as
     * a found certificate. Codes 100, 101, 102 and 999 select fixed messages there.
     */
    private int ResultCode; 
    private String ResultMessage; 
    /**
     * Shown on the detail screen as one of two localized strings, never as the raw flag.
     */
    private boolean ResultSentToJawazat; 
    
    public EfadaDTO(boolean fitStatus, String fullName,
			String hospitalArabicName,  String hospitalEnglishName,
			Date issueDate, int resultCode,
			String resultMessage, boolean resultSentToJawazat) {
		super();
		FitStatus = fitStatus;
		FullName = fullName;
		HospitalArabicName = hospitalArabicName;
		HospitalEnglishName = hospitalEnglishName;
		IssueDate = issueDate;
		ResultCode = resultCode;
		ResultMessage = resultMessage;
		ResultSentToJawazat = resultSentToJawazat;
	}

	public boolean isFitStatus() {
		return FitStatus;
	}
	public void setFitStatus(boolean fitStatus) {
		FitStatus = fitStatus;
	}
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getHospitalArabicName() {
		return HospitalArabicName;
	}
	public void setHospitalArabicName(String hospitalArabicName) {
		HospitalArabicName = hospitalArabicName;
	}
	public String getHospitalEnglishName() {
		return HospitalEnglishName;
	}
	public void setHospitalEnglishName(String hospitalEnglishName) {
		HospitalEnglishName = hospitalEnglishName;
	}
	public Date getIssueDate() {
		return IssueDate;
	}
	public void setIssueDate(Date issueDate) {
		IssueDate = issueDate;
	}
	public int getResultCode() {
		return ResultCode;
	}
	public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}
	public String getResultMessage() {
		return ResultMessage;
	}
	public void setResultMessage(String resultMessage) {
		ResultMessage = resultMessage;
	}
	public boolean isResultSentToJawazat() {
		return ResultSentToJawazat;
	}
	public void setResultSentToJawazat(boolean resultSentToJawazat) {
		ResultSentToJawazat = resultSentToJawazat;
	}
    
    
}
