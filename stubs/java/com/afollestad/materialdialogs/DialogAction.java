// Stand-in for material-dialogs' DialogAction (com.afollestad.materialdialogs). That artifact is
// built on the pre-AndroidX support library, which this app does not carry. Tells a button
// callback which button was pressed.
package com.afollestad.materialdialogs;

/**
 * Only two values here; the library's enum also has NEUTRAL.
 */
public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
