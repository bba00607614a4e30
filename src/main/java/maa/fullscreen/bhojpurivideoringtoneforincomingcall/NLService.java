package maa.fullscreen.bhojpurivideoringtoneforincomingcall;

import android.service.notification.NotificationListenerService;

/**
 * Enabled by the user as a notification listener, it lets CallerService reach the telecom media
 * session (MediaSessionManager.getActiveSessions) to answer a call.
 */
public class NLService extends NotificationListenerService {
}
