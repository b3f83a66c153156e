/*
 * Declares a one-method listener interface for implementers to receive update callbacks.
 */
package common.util.product;

public interface ProdIDListenerIF {

    /**
     * No arguments are passed, so the callback carries no updated value.
     */
    void prodIDUpdate();

}
