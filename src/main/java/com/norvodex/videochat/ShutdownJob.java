package com.norvodex.videochat;

import org.red5.server.api.scheduling.IScheduledJob;
import org.red5.server.api.scheduling.ISchedulingService;

/**
 * Scheduled every minute by Application: shuts down the sessions whose connection has gone.
 */
public class ShutdownJob implements IScheduledJob {
	@Override
	public void execute(ISchedulingService service) {
		ServerContext.getTaskRunner().closeLost();
	}
}
