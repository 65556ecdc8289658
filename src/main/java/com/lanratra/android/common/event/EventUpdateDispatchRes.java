/*
 * Result event that passes code and msg to EventResult and can return account, encpass and the
 * background and simulate flags, holding the same fields as EventUpdateDispatchReq except
 * usertype.
 */
package com.lanratra.android.common.event;

public class EventUpdateDispatchRes extends EventResult {
	
    private String account;
    private String encpass;
    private boolean background;
    private boolean simulate;

    public EventUpdateDispatchRes()
    {}

    
	/**
	 * Leaves account and encpass null and both flags false, for a reply that has only a code and a
	 * message.
	 */
	public EventUpdateDispatchRes(int code, String msg) {
		super(code, msg);
	}
	
	
	/**
	 * Sets account and encpass but leaves background and simulate false; use the six-argument form
	 * to carry the flags back.
	 */
	public EventUpdateDispatchRes(int code, String msg, String _account, String _encpass) {
		super(code, msg);
        this.account = _account;
        this.encpass = _encpass;
		
	}


	public EventUpdateDispatchRes(int code, String msg, String _account, String _encpass, boolean _background, boolean _simulate) {
		super(code, msg);
        this.account = _account;
        this.encpass = _encpass;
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
