package be.syderel.roularta.be.control;

/**
 * Request and reply between the screens and the data loader task. In a request the data is a
 * URL; in a reply it is the result (an ArrayList of RSSItem or a TabCategoryEntry), with error
 * code 200 on success.
 */
public class WebserviceMess {
	int messId;
	Object data;
	int errorCode;

	public int getMessId() {
		return messId;
	}

	public void setMessId(int messId) {
		this.messId = messId;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
