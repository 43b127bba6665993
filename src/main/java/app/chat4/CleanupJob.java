/*
 * Run hourly by VideoChatApp, it asks SettingsStore to refresh settings if due.
 */
package app.chat4;

import org.red5.server.api.scheduling.IScheduledJob;
import org.red5.server.api.scheduling.ISchedulingService;

class CleanupJob implements IScheduledJob {
    public void execute(ISchedulingService service) {
        SettingsStore.refreshIfDue();
    }
}
