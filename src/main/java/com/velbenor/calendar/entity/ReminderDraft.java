package com.velbenor.calendar.entity;

/**
 * One day cell of a month grid: its day of the month, its lunar text as title and its festival as
 * content. The dirty flag is only ever set through markDirty, and only reset clears it.
 */
public class ReminderDraft {
    private boolean dirty = false;
    private String content;
    private String title;
    private int position;
    private int day;

    private void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public String getContent() {
        return content;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This is an OR, so passing false never clears a dirty flag that is already set.
     */
    public void markDirty(boolean dirty) {
        this.dirty |= dirty;
    }

    public int getDay() {
        return day;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Content that is null or only whitespace counts as empty.
     */
    public boolean hasContent() {
        if (content != null && content.trim().length() != 0) {
            return true;
        }

        return false;
    }

    /**
     * Puts the draft back to blank: position 0, day 0, not dirty, and empty title and content.
     */
    public void reset() {
        this.setPosition(0);
        this.setDirty(false);
        this.setContent("");
        this.setTitle("");
        this.setDay(0);
    }
}
