/*
 * Loads notification providers from an XML document fetched over HTTP and appends one
 * NotificationProvider per child element of the root. The list is not cleared first, so entries
 * are added to whatever it already holds. A failed fetch appends a single default
 * NotificationProvider. A failed parse appends the default after any providers already added.
 */
package com.telrenix.dashboard.config.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.NotificationProvider;
import com.telrenix.soap.AbstractHTTPRequest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

public class NotificationProvidersList extends ArrayList<NotificationProvider> {
    private static final long serialVersionUID = 5322327152254445848L;

    public NotificationProvidersList() {

    }

    public void refresh(String notProviderUrl) {
        StringReader r = null;
        XMLElement root = new XMLElement();

        AbstractHTTPRequest req = null;

        try {
            // Any failure to create the request or fetch the body adds the default provider and
            // skips parsing.
            req =  AbstractHTTPRequest.create(notProviderUrl, null);
            r = new StringReader(req.get());
        } catch (Exception e) {
            //@todo: put better error msg
            this.add(new NotificationProvider());
            return;
        }

        try {
            root.parseFromReader(r);
            // The reader is closed only after a successful parse.
            r.close();
            @SuppressWarnings("rawtypes")
            Vector nElements = root.getChildren();
            for (int i=0; i<nElements.size(); i++) {
                XMLElement xmle = (XMLElement)nElements.elementAt(i);
                this.add(new NotificationProvider(xmle));
            }

        } catch (Exception e) {
            //@todo: put better error msg
          this.add(new NotificationProvider());

        }
        return;

    }
}
