/*
 * Sorts an event's attachment list into four path slots by numeric category and records whether
 * any known category appeared. The static current instance is the shared copy that
 * EventInfoActivity and EventAttachmentsActivity read. A slot holding the empty string stands for
 * a missing attachment.
 */
package it.cyrovia.app.eventGUI;

import it.cyrovia.app.nogui.API.EventsListResponse;

import java.util.List;

public class EventAttachments
{
    /**
     * Starts null; both screens dereference it directly in onCreate, so it needs a value before
     * either opens.
     */
    public static EventAttachments current = null;

    /**
     * Becomes true when at least one attachment has category 0 to 3; a null list, an empty list or
     * only other categories leave it false.
     */
    private boolean available     = false;
    private String  planimetry   = "";
    private String  brochure     = "";
    private String  invitation   = "";
    private String  pressRelease = "";

    public EventAttachments( List<EventsListResponse.Attachment> attachments )
    {
        if( attachments == null )
        {
            available     = false;
            planimetry    = "";
            brochure      = "";
            invitation    = "";
            pressRelease  = "";
        }
        else
        {
            // The category selects which attachment slot the path fills
            for( EventsListResponse.Attachment attachment : attachments )
            {
                // A repeated category overwrites its slot, so two category 1 entries leave
                // brochure holding the second path.
                switch( attachment.getCategory() )
                {
                    case 0:

                        planimetry  = attachment.getPath();
                        available   = true;
                        break;

                    case 1:

                        brochure    = attachment.getPath();
                        available   = true;
                        break;

                    case 2:

                        invitation  = attachment.getPath();
                        available   = true;
                        break;

                    case 3:

                        pressRelease = attachment.getPath();
                        available    = true;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public boolean isAvailable()
    {
        return available;
    }

    String getPlanimetry()
    {
        return planimetry;
    }

    String getBrochure()
    {
        return brochure;
    }

    String getInvitation()
    {
        return invitation;
    }

    String getPressRelease()
    {
        return pressRelease;
    }
}
