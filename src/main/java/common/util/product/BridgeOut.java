/*
 * Runnable base class with a show flag: set() raises it, and clear() lowers it only when the
 * subclass's doClearAction() returns true.
 */
package common.util.product;

public abstract class BridgeOut implements Runnable {
   private boolean showNow = false;

   protected BridgeOut() {
   }

   public final void clear() {
      if (this.doClearAction()) {
         this.showNow = false;
      }

   }

   protected abstract boolean doClearAction();

   public final void set() {
      this.showNow = true;
   }

   public final boolean isSet() {
      return this.showNow;
   }
}
