/*
 * Mirrors a device's download progress onto a Swing progress bar. A background loop polls the
 * device's current product every three seconds while its recovery-file or DLM download is running,
 * and publishes the percentage. process then runs on the event dispatch thread and redraws the
 * bar. Another thread may call cancelWorker at any time, which ends polling at the next loop check
 * and makes the bar show a cancelled message.
 */
package com.cymelia.dsupgrade;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

public class DownloadProgressBarWorker extends SwingWorker<Void, Integer>
{
    /**
     * Member Variables
     */
    private int percent;
    private DeviceInfo di;
    private JProgressBar pb;
    private JLabel estimatedTimeLeftLabel;
    /**
     * Volatile so that a flag set from another thread is seen by the polling loop.
     */
    private volatile boolean cancelled = false;
    private int hrs;
	private int min;
	private int sec;
	private int actualMinutesLeft;
	private Upgrade upgrade;
    
    private static final Logger logger = Logger.getLogger(DownloadProgressBarWorker.class);
    
    /**
     * Constructor
     * @param di
     * @param pb
     * @param estimatedTimeLeftLabel
     * @param upgrade 
     */
    public DownloadProgressBarWorker(DeviceInfo di, JProgressBar pb, JLabel estimatedTimeLeftLabel, Upgrade upgrade)
    {
    	this.di = di;
        this.pb = pb;
        this.upgrade = upgrade;
        logger.info("-------------------------DownloadProgressBarWorker-------------------------------------");
        
    }

    /**
     * This function process does the tasks in the background concurrently.
     */
    @Override
    protected Void doInBackground() 
    {
    	logger.info("doInBackground");
    	
        // The loop ends once both download flags are false or the worker is cancelled. An
        // interrupted sleep is only logged and does not end it.
        while ((di.getCurrentProduct().isRecoveryFileDownloadInProgress()||
        		di.getCurrentProduct().isDlmDownloadInProgress())
        		&& !cancelled) 
        {
        	logger.info("In loop"+di.getCurrentProduct().getDownloadProgressBarValue()+":::"+di.getIpOrHostname());
        		
        	percent = di.getCurrentProduct().getDownloadProgressBarValue();

        	publish(percent);
            
            try {
            	Thread.sleep(3000);
            	// Publishing 0 after a 100 reading only triggers one more process call.
            	if (percent == 100)
            	{
            		publish(0);
            	}
            } catch (InterruptedException e) {
                e.printStackTrace();
                logger.error(e.getMessage());
            }
        }
        return null;
    }

    /**
     * This function gets executed by the event dispatcher thread and can update the GUI
     */
    @Override
    protected void process(List<Integer> chunks) 
    {
    	logger.info("**********di.getDownloadProgressValue()********"+di.getCurrentProduct().getDownloadProgressBarValue()+"***:"+di.getIpOrHostname());

    	// Chunks are ignored. The bar value is read again from the product and the text from the
    	// last polled percent, so published numbers only serve to trigger this redraw.
    	pb.setValue(di.getCurrentProduct().getDownloadProgressBarValue());
        pb.setStringPainted(true);
        if(cancelled)
        {
        	pb.setString(Messages.getString("ProgressBarWorker_ProcessCancelled"));
        	// Once cancelled, the polled value is overridden and the bar is drawn full.
        	pb.setValue(100);
        }
        else
        {
        	pb.setString(percent + " %");
        }
        pb.revalidate();
        pb.repaint();
    }

    public void cancelWorker()
    {
    	cancelled = true;
    }
}
