/*
 * Immutable pair of a task id and its text, so a receiver can match the text to the task that
 * asked.
 */
package com.lanratra.android.common.event;

/**
 * Text recognised from speech for the task that asked for it.
 */
public class EventSpeechVoice {

	private String taskId;
	private String text;

	public EventSpeechVoice(String taskId, String text)
	{
		this.taskId = taskId;
		this.text = text;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getText() {
		return text;
	}

}
