/*
 * Exposes, from inside the eventGUI package, the attachment paths and the availability flag that
 * EventAttachments derives from a list.
 */
package it.cyrovia.app.eventGUI;

import java.util.List;

import it.cyrovia.app.nogui.API.EventsListResponse;

/** Reads EventAttachments' package-private paths for the tests. */
public class EventAttachmentsProbe {

    /**
     * Fixed order: planimetry, brochure, invitation, press release, then availability as "true" or
     * "false".
     */
    public static String[] paths(List<EventsListResponse.Attachment> attachments) {
        EventAttachments a = new EventAttachments(attachments);
        return new String[]{a.getPlanimetry(), a.getBrochure(), a.getInvitation(), a.getPressRelease(),
                String.valueOf(a.isAvailable())};
    }
}
