// Stand-in for the Creative SDK's 360 workflow action types. Each type's text is the word that
// names it in the actions JSON; the app's type labels match it ignoring case.
package com.adobe.creativesdk.foundation.adobeinternal.adobe360;

public enum Adobe360WorkflowActionType {
    Adobe360WorkflowActionEdit("edit"),
    Adobe360WorkflowActionCapture("capture"),
    Adobe360WorkflowActionEmbed("embed");

    private final String text;

    Adobe360WorkflowActionType(String text) {
        this.text = text;
    }

    /**
     * Throws IllegalArgumentException for a word that names no type.
     */
    static Adobe360WorkflowActionType fromString(String text) {
        for (Adobe360WorkflowActionType type : values()) {
            if (type.text.equalsIgnoreCase(text)) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown action type " + text);
    }

    @Override
    public String toString() {
        return text;
    }
}
