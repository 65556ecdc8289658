/*
 * Result event that passes code and msg to EventResult and can return account, encpass and a
 * nonce, plus the background and simulate flags. The nonce has no counterpart in
 * EventUserAuthorizeReq and is one of the values EventUserLogonReq also holds.
 */
package com.lanratra.android.common.event;

public class EventUserAuthorizeRes extends EventResult {
	
    private String account;
    private String encpass;
    private String nonce;
    private boolean background;
    private boolean simulate;

    public EventUserAuthorizeRes()
    {}

    
	/**
	 * Code and message only: all strings stay null and both flags stay false.
	 */
	public EventUserAuthorizeRes(int code, String msg) {
		super(code, msg);
	}
	

	/**
	 * The five-argument form leaves background and simulate false.
	 */
	public EventUserAuthorizeRes(int code, String msg, String _account, String _encpass, String _nonce) {
		super(code, msg);
        this.account = _account;
        this.encpass = _encpass;
        this.nonce = _nonce;
		
	}


	public EventUserAuthorizeRes(int code, String msg, String _account, String _encpass, String _nonce, boolean _background, boolean _simulate) {
		super(code, msg);
        this.account = _account;
        this.encpass = _encpass;
        this.nonce = _nonce;
        this.background = _background;
        this.simulate = _simulate;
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

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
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


}
