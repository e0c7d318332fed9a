package com.welromex.content.youtube;

import com.google.api.services.youtube.YouTubeScopes;

/**
 * OAuth scopes asked for the chosen Google account: uploading videos and reading their processing
 * status afterwards.
 */
public class Auth {
    public static final String[] SCOPES = {YouTubeScopes.YOUTUBE_UPLOAD, YouTubeScopes.YOUTUBE_READONLY};
}
