/*
 * Request event carrying account and encpass, with optional background and simulate flags and a
 * usertype string.
 */
package com.lanratra.android.common.event;

public class EventUserAuthorizeReq {
	
    private String account;
    private String encpass;
    private boolean background;
    private boolean simulate;
    private String usertype;

    /**
     * Short form: background and simulate stay false and usertype stays null.
     */
    public EventUserAuthorizeReq(String _account, String _encpass)
    {
        this.account = _account;
        this.encpass = _encpass;
    }
    
    /**
     * The full form sets all five fields and validates nothing, so null strings are stored as
     * given.
     */
    public EventUserAuthorizeReq(String _account, String _encpass, boolean _background, boolean _simulate, String _usertype)
    {
        this.account = _account;
        this.encpass = _encpass;
        this.background = _background;
        this.simulate = _simulate;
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
