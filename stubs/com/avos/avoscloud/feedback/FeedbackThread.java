// Local stand-in for LeanCloud's feedback module (not the real SDK): the user's conversation with the developer.
package com.avos.avoscloud.feedback;

public class FeedbackThread {
    private String contact;

    /** Kept with every message the user sends from now on. */
    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }
}
