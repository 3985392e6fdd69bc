/*
 * Has no fields, so a parsed reply carries no data; callers learn only whether the call succeeded
 * or failed.
 */
package it.cyrovia.app.nogui.API;

public class EventPrivacyPolicyResponse {

}
