/*
 * Request event bundling nonce, account, encpass, client id and usertype with the background and
 * simulate flags; it holds the same account fields as EventUserAuthorizeReq plus nonce and
 * clientId.
 */
package com.lanratra.android.common.event;

public class EventUserLogonReq {
	
    private String nonce;
    private String account;
    private String encpass;
    private boolean background;
    private boolean simulate;
    private String clientId;
    private String usertype;

    /**
     * This is the only constructor, so every value must be supplied at once. The two booleans sit
     * between the strings in a fixed order, and swapping same-typed strings such as account and
     * encpass still compiles without error.
     */
    public EventUserLogonReq(String nonce, String account, String encpass, boolean background, boolean simulate, String clientId, String usertype)
    {
        this.nonce = nonce;
        this.account = account;
        this.encpass = encpass;
        this.background = background;
        this.simulate = simulate;
        this.clientId = clientId;
        this.usertype = usertype;
    }

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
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

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

}
