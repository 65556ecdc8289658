/*
 * Result event that passes code and msg to EventResult and adds the needChgPass and background
 * flags.
 */
package com.lanratra.android.common.event;

public class EventUserLogonRes extends EventResult {
	
    private boolean needChgPass;
    private boolean background;

	public EventUserLogonRes()
	{}
	
	/**
	 * Forms with fewer arguments leave the missing flags false; for example, the three-argument
	 * form sets needChgPass while background stays false.
	 */
	public EventUserLogonRes(int code, String msg) {
		super(code, msg);
	}

	public EventUserLogonRes(int code, String msg, boolean need) {
		super(code, msg);
		this.needChgPass = need;
	}

	public EventUserLogonRes(int code, String msg, boolean need, boolean _background) {
		super(code, msg);
		this.needChgPass = need;
		this.background = _background;
	}

	public boolean isNeedChgPass() {
		return needChgPass;
	}

	public void setNeedChgPass(boolean needChgPass) {
		this.needChgPass = needChgPass;
	}

	public boolean isBackground() {
		return background;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}
	
}
