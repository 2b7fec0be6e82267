package kr.co.dalnetor.focusmpartner;

/**
 * Receives the outcome of FocusMPartner.InitFocusm on the thread that called it.
 */
public interface IFMInitializeListener {

	public enum IFMErrorCode {
		ERROR_NO_MID,						// mid가 설정되지 않음
		ERROR_GOOGLE_ADID_INITIALIZE_FAIL,	// 광고 ID를 가져오지 못함
		ERROR_NO_CAMPAIGN,					// 가져올 캠페인이 없음
		ERROR_COMM,							// 통신 또는 응답 처리 오류
	}

	public void onSuccess();

	public void onError(IFMErrorCode errorCode);
}
