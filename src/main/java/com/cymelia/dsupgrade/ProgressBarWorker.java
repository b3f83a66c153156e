package com.cymelia.dsupgrade;

import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Polls the device's percent done every 5 s in the background. process() applies each update to
 * the bar and label on the Swing event thread.
 */
public class ProgressBarWorker extends SwingWorker<Void, Integer>
{

	private int percent;
	private DeviceInfo di;
	private JProgressBar pb;
	private JLabel estimatedTimeLeftLabel;
	private volatile boolean cancelled = false;
	private int hrs, min, sec;
	private int actualMinutesLeft;
	private Upgrade upgrade;
	private static final Logger logger = Logger.getLogger(ProgressBarWorker.class);


	public ProgressBarWorker(DeviceInfo di, JProgressBar pb, JLabel estimatedTimeLeftLabel, Upgrade upgrade)
	{

		this.di = di;
		this.pb = pb;
		this.estimatedTimeLeftLabel = estimatedTimeLeftLabel;
		this.upgrade = upgrade;

	}

	@Override
	protected Void doInBackground()
	{
		logger.info("doInBackground");
		// Expected install time is multiplied by 1000, so it is in seconds while the start time is
		// in milliseconds. The loop also stops on cancel or a failed installation.
		while (
			System.currentTimeMillis() - di.getStartTime() < di.getExpectedInstallTime() * 1000 &&
			!cancelled &&
			!upgrade.isInstallationFailed()
		) {
			logger.info("In loop" + di.getPercentDone());
			percent = di.getPercentDone();
			publish(percent);
			try
			{
				// An interruption is only logged, so only the loop conditions can end polling.
				Thread.sleep(5000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				logger.error(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Return the hours component of the duration left on the timer
	 * 
	 */
	public int getHoursLeft()
	{
		return hrs;
	}

	/**
	 * Return the minutes component of the duration left on the timer
	 * 
	 */

	public int getMinutesLeft()
	{

		return min;
	}

	/**
	 * Return the seconds component of the duration left on the timer.
	 * 
	 */
	public int getSecondsLeft()
	{

		return sec;
	}

	/**
	 * Update the hours part of the data for the timer
	 * 
	 */
	public void setEstimatedHoursLeft(int hours)
	{
		this.hrs = hours;
	}

	/**
	 * Update the minutes part of the data for the timer.
	 * 
	 */
	public void setEstimatedMinutesLeft(int minutes)
	{
		this.min = minutes;
	}

	/**
	 * Update the seconds part of the data for the timer.
	 * 
	 */
	public void setEstimatedSecondsLeft(int seconds)
	{
		this.sec = seconds;
	}

	/**
	 * Runs on the event thread. The published chunks are ignored and the latest percent field is
	 * used instead.
	 */
	@Override
	protected void process(List<Integer> chunks)
	{

		long estimatedTimeLeft = di.estimatedTimeLeft();
		// The cast applies before the division. For example, 125000 ms gives 2 minutes, and 125 %
		// 60 gives 5 seconds.
		setEstimatedMinutesLeft((int) estimatedTimeLeft / (60 * 1000));
		estimatedTimeLeft = estimatedTimeLeft / 1000 % 60;
		setEstimatedSecondsLeft((int) estimatedTimeLeft);

		long actualTimeLeft = di.actualTimeLeft();
		actualMinutesLeft = (int) actualTimeLeft / (60 * 1000);
		actualTimeLeft = actualTimeLeft / 1000 % 60;

		// When no actual minutes remain, 0 is shown beside the estimate.
		if (actualMinutesLeft > 0)
		{
			if (getMinutesLeft() >= 0)
			{
				estimatedTimeLeftLabel.setText(MessageFormat.format(Messages.getString("ProgressBarWorker_MinutesRemaining"), actualMinutesLeft, getMinutesLeft())); //$NON-NLS-1$
			}
		}
		else
		{
			estimatedTimeLeftLabel.setText(MessageFormat.format(Messages.getString("ProgressBarWorker_MinutesRemaining"), 0, getMinutesLeft())); //$NON-NLS-1$
		}
		pb.setValue(percent);
		pb.setStringPainted(true);

		if (cancelled)
		{
			pb.setString(Messages.getString("ProgressBarWorker_ProcessCancelled")); //$NON-NLS-1$
			// A cancelled run shows the bar as full with the cancel text.
			pb.setValue(100);
			estimatedTimeLeftLabel.setText(MessageFormat.format(Messages.getString("ProgressBarWorker_EstimatedTimeMinutes"), getMinutesLeft(), getSecondsLeft())); //$NON-NLS-1$
		}
		else
		{
			pb.setString(Integer.toString(percent) + " %"); //$NON-NLS-1$
		}
		estimatedTimeLeftLabel.revalidate();
		estimatedTimeLeftLabel.repaint();
		pb.revalidate();
		pb.repaint();
	}

	/**
	 * Only sets the flag. The loop sees it at its next check, up to 5 s later.
	 */
	public void cancelWorker()
	{
		cancelled = true;

	}
}
