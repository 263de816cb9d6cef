/*
 * Shows a modal popup for entering a new user ID, a password and the password retyped, checks
 * them, and hands the ID and password to the given UDProxyDevice once they pass.
 * setUserCredentials builds a Credentials popup and attaches a listener whose ok and cancel
 * callbacks record the outcome in the static auth_rc. It then shows the popup at the given
 * component and returns auth_rc. Credentials owns the three fields, moves focus through them on
 * Enter, and supplies the getters and validateInput that the listener calls. Because auth_rc is
 * static, every call shares the same result slot.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.util.Util;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPasswordField;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class UserCredentialDialog {
    /**
     * Outcome shared between setUserCredentials and its listener: 0 when the device accepted the
     * credentials, 1 for incomplete or rejected input or a refused save, 2 when cancelled.
     */
    private static int auth_rc = 0;
    /**
     * Returns whatever auth_rc holds when showAt returns, so the result depends on which listener
     * callback ran before that point.
     */
    public static int setUserCredentials(final UDProxyDevice d, JComponent comp) {
        final Credentials cred = new Credentials(DbUI.getWindow());
        cred.setSaving(DbNLS.getString("USER_CONFIG_SAVE_TT"));
        cred.setModal(true);
        // Cleared on each call so an outcome from an earlier popup is not returned. If neither
        // callback runs, the call returns 0.
        auth_rc = 0;
        cred.addPopupListener(new UDPopupListener() {

            @Override
            public void ok() {
                // reset the flag
                cred.setAutoDisposeOnOK(true);

                // RC 0 (not an error) means everything was accepted and saved
                auth_rc = 1;
                // Each getter returns null for an empty field, so leaving any field blank gives
                // outcome 1 with no message while auto-dispose stays on.
                if (cred.getCurrentPassword() == null || cred.getUserId() == null || cred.getPassword() == null ) {
                    auth_rc = 1;
                } else {
                    // Code 4001 means the ID or password failed Util.validateElement or its length
                    // check. Auto-dispose is turned off so the popup stays open for correction.
                    if (cred.validateInput() == 4001) {
                        cred.setAutoDisposeOnOK(false);
                        auth_rc = 1;
                        StringBuffer buf = new StringBuffer("<html>");
                        // The $minLength and $maxLength placeholders in error text 4001 are filled
                        // with 3 and 10 before the text is wrapped in html tags.
                        buf.append(Errors.getErrorMessage(4001).replace("$minLength", Integer.toString(3))
                                .replace("$maxLength", Integer.toString(10)));
                        buf.append("</html>");
                        MessagePopup.showError(DbUI.getWindow(), buf.toString(), true);
                        return;
                    } else if (cred.validateInput() == 4002) {
                        MessagePopup.showError(DbUI.getWindow(), Errors.getErrorMessage(4002), true);
                    } else {
                        // Only input that validateInput accepted (code 1) reaches the device. A
                        // true result from the device maps to 0 and false maps to 1.
                        auth_rc = d.setUserCredentials(cred.getUserId(), cred.getPassword()) ?0 : 1;
                    }
                }
            }

            @Override
            public void cancel() {
                auth_rc = 2;
            }
        });
        // The popup is made modal before it is shown.
        cred.showAt(comp);
        return auth_rc;
    }
    /**
     * Popup with three rows, one each for the user ID, the new password and the retyped password.
     * Its OK button stays disabled until a key is pressed in one of the fields.
     */
    static class Credentials extends UDPopup {

        public Credentials(Frame parent) {
            super(parent, DbImages.getIcon("menuBackground"), false);
            // Removes the default Enter listener so that the key listeners below decide what Enter
            // does in each field.
            super.removeEnterListener();
            getBody().setPreferredSize(new Dimension(275, 105));
            setBodyBorder(null);
            setTitle(DbNLS.getString("SET_CRED"));
            setModal(true);
            setIcon(DbImages.getDialogIcon("userConfig"));

            uLab = new JLabel(DbNLS.getString("NEW_UID"));
            pLab = new JLabel(DbNLS.getString("NEW_PWD"));
            cpLab = new JLabel(DbNLS.getString("RETYPE_PWD"));

            uid = new UDTextField(20);
            pwd = new UDPasswordField(20);
            rPwd = new UDPasswordField(20);

            UDFixedLayout fl = new UDFixedLayout(getBody());

            // Each row has a label 100 wide and a field 125 wide. nextLine starts the next row.
            fl.add(uLab, 100);
            fl.add(uid, 125);
            fl.nextLine(getBody());

            fl.add(pLab, 100);
            fl.add(pwd, 125);
            fl.nextLine(getBody());

            fl.add(cpLab, 100);
            fl.add(rPwd, 125);

            uid.addKeyListener(new KeyListener(){

                @Override
                public void keyPressed(KeyEvent ev) {
                    // Any key pressed in any of the three fields enables OK.
                    ok.setEnabled(true);
                    // Enter in the ID field is consumed and moves focus to the password field
                    // instead of submitting.
                    if (ev.getKeyCode()==KeyEvent.VK_ENTER) {
                        pwd.requestFocus();
                        ev.consume();
                    }
                }

                @Override
                public void keyReleased(KeyEvent ev) {
                }

                @Override
                public void keyTyped(KeyEvent ev) {
                }
            });


            pwd.addKeyListener(new KeyListener(){

                @Override
                public void keyPressed(KeyEvent ev) {
                    ok.setEnabled(true);
                    if (ev.getKeyCode()==KeyEvent.VK_ENTER) {
                        rPwd.requestFocus();
                        ev.consume();
                    }

                }

                @Override
                public void keyReleased(KeyEvent ev) {
                }

                @Override
                public void keyTyped(KeyEvent ev) {
                }
            });

            rPwd.addKeyListener(new KeyListener(){

                @Override
                public void keyPressed(KeyEvent ev) {
                    ok.setEnabled(true);
                    if (ev.getKeyCode()==KeyEvent.VK_ENTER) {
                        // Enter in the last field calls the inherited doOk, so the popup
                        // listener's ok() runs just as for the button.
                        doOk();
                    }
                }

                @Override
                public void keyReleased(KeyEvent ev) {
                }

                @Override
                public void keyTyped(KeyEvent ev) {
                }
            });
            // Disabled after the listeners are attached, so OK stays off until the first key
            // press.
            ok.setEnabled(false);
            pack();
        }

        /**
         * Returns null rather than an empty string, which lets the listener's null check catch a
         * blank ID.
         */
        String getUserId() {
            String uids = uid.getText();
            if (uids == null || uids.equals(""))
                return null;

            return uids;
        }

        String getPassword() {
            char[] p = pwd.getPassword();
            String ps = null;
            if (p.length != 0)
                ps = new String(p);
            else
                return null;

            return ps;
        }

        /**
         * Reads the retype field rPwd and returns null when it is empty. validateInput compares
         * its text with the password.
         */
        String getCurrentPassword() {
            char[] p = rPwd.getPassword();
            String ps = null;
            if (p.length != 0)
                ps = new String(p);
            else
                return null;

            return ps;
        }

        /**
         * Returns 4001 for a bad ID or password, 4002 when the retyped password differs, and 1
         * when all checks pass.
         */
        private int validateInput() {
            int rc = 0;

            if ( (!Util.validateElement(getUserId(), true)) || (!Util.validateElement(getPassword(), true))) {
                rc = 4001;
            } else {
                // The accepted length is 3 to 9 characters: "abc" passes, while a ten-character ID
                // gives 4001.
                if ( (getUserId().length() < 3) || (getUserId().length() >= 10)) {
                    rc = 4001;
                } else if ( (getPassword().length() < 3) || (getPassword().length() >= 10)) {
                    rc = 4001;
                } else if (!getPassword().equals(getCurrentPassword())) {
                    rc = 4002;
                } else {
                    rc = 1;
                }
            }
            return rc;

        }

        private JLabel uLab;
        private JLabel pLab;
        private JLabel cpLab;

        private UDTextField uid;
        UDPasswordField rPwd;
        UDPasswordField pwd;


    }
}
