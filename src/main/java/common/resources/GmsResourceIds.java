/*
 * Holds a single integer constant naming a string resource id.
 */
package common.resources;

/**
 * String resource id.
 */
public final class GmsResourceIds {

    public static final int common_google_play_services_unknown_issue = 2131492920;
}
