/*
 * Request event carrying account, encpass and usertype, plus two flags, background and simulate,
 * that the constructor does not take.
 */
package com.lanratra.android.common.event;

public class EventUpdateDispatchReq {
	
    private String account;
    private String encpass;
    private boolean background;
    private boolean simulate;
    private String usertype;

    /**
     * background and simulate start false here; callers who need either one true must call
     * setBackground or setSimulate after construction.
     */
    public EventUpdateDispatchReq(String _account, String _encpass, String _usertype)
    {
        this.account = _account;
        this.encpass = _encpass;
        this.usertype = _usertype;
    }

    

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEncpass() {
		return encpass;
	}

	public void setEncpass(String encpass) {
		this.encpass = encpass;
	}

	public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public void setSimulate(boolean simulate) {
		this.simulate = simulate;
	}



	public String getUsertype() {
		return usertype;
	}



	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}



	
}
