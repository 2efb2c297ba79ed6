// Stand-in for the Zopim chat SDK (not served): which visitor fields the chat asks for first.
package com.zopim.android.sdk.prechat;

public class PreChatForm {

    public enum Field {
        REQUIRED_EDITABLE
    }

    private final Field name;
    private final Field phoneNumber;

    private PreChatForm(Builder builder) {
        name = builder.name;
        phoneNumber = builder.phoneNumber;
    }

    public Field getName() {
        return name;
    }

    public Field getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * This stub's Builder sets only the name and phone number fields; the Zopim builder also sets
     * email, department and message fields.
     */
    public static class Builder {

        private Field name;
        private Field phoneNumber;

        public Builder name(Field field) {
            name = field;
            return this;
        }

        public Builder phoneNumber(Field field) {
            phoneNumber = field;
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm(this);
        }
    }
}
