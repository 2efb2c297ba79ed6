// Stand-in for the Zopim chat SDK (not served): the visitor details handed to the chat.
package com.zopim.android.sdk.model;

public class VisitorInfo {

    private final String name;
    private final String phoneNumber;
    private final String note;

    private VisitorInfo(Builder builder) {
        name = builder.name;
        phoneNumber = builder.phoneNumber;
        note = builder.note;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNote() {
        return note;
    }

    public static class Builder {

        private String name;
        private String phoneNumber;
        private String note;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
