/*
 * Runs a subclass's construct() through Matlab.whenMatlabReady and stores its result. It then
 * processes pending events and queues finished() on the Swing event thread. Subclasses implement
 * construct, may override finished, and read the result with getValue. Nothing runs until start is
 * called.
 */
package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.FactoryUtils;

import javax.swing.SwingUtilities;

abstract class MatlabWorker
{
  private Object value;
  private Runnable doConstruct;

  /**
   * The getter and setter are synchronized, so the value written where construct ran is visible
   * when finished reads it on the event thread.
   */
  protected synchronized Object getValue()
  {
    return this.value;
  }

  private synchronized void setValue(Object value) {
    this.value = value;
  }

  public abstract Object construct();

  public void finished()
  {
  }

  /**
   * Interrupts through a newly created Matlab instance, not through anything held by this worker.
   */
  public void interrupt()
  {
    Matlab matlab = new Matlab();
    matlab.interrupt();
  }

  public final Object get()
  {
    return null;
  }

  public MatlabWorker()
  {
    final Runnable doFinished = new Runnable()
    {
      public void run()
      {
        MatlabWorker.this.finished();
      }
    };
    this.doConstruct = new Runnable()
    {
      public void run()
      {
        MatlabWorker.this.setValue(MatlabWorker.this.construct());
        FactoryUtils.processPendingEvents();
        SwingUtilities.invokeLater(doFinished);
      }
    };
  }

  public void start()
  {
    Matlab.whenMatlabReady(this.doConstruct);
  }
}
