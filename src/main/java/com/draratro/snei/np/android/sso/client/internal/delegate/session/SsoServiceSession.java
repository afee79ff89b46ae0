/*
 * Runs one blocking request at a time against a bound remote SSO service, or through an activity,
 * and turns the asynchronous reply back into a return value. invoke binds on first use and waits
 * for the connection callback. It then sends the request with a callback wrapper of this object
 * attached and waits until onResponse or a connection callback wakes it. Callers and callbacks
 * share one lock, and the connected flag, the response pair and responseReceived are the signals
 * they pass through it. close is the only place that unbinds, so it should follow any invoke that
 * bound.
 */
package com.draratro.snei.np.android.sso.client.internal.delegate.session;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.draratro.snei.np.android.sso.share.error.exception.SsoException;
import com.draratro.snei.np.android.sso.share.service.ISsoService;
import com.draratro.snei.np.android.sso.share.service.ISsoServiceResponse;
import com.draratro.snei.np.android.sso.share.service.SsoServiceResponse;
import com.draratro.snei.np.android.sso.share.util.Logger;

// Handles the resource management for tracking whether a service request
// is completed. Normal synchronous request is handled by invoke()
// and UI request is handled by startServiceActivity().
public class SsoServiceSession extends ISsoServiceResponse.Stub
               implements ServiceConnection {

    private final Context             context;
    private final Intent              intent;
    /**
     * Cached binder proxy. It is set only by onServiceConnected for the matching component and
     * cleared by onServiceDisconnected and close, so a null value makes the next invoke bind
     * again.
     */
    private ISsoService service           = null;
    /**
     * Request and response pair from the last onResponse; callers get back its second bundle.
     */
    private Pair<Bundle, Bundle> response = null;
    /**
     * Copy of the reply to the request just sent, kept while invoke waits so close can hand it to
     * validate.
     */
    private Bundle               pendingRequest = null;

    /**
     * Monitor guarding the fields above and used for wait/notifyAll between caller threads and the
     * service and connection callbacks.
     */
    private final Object lock;
    /**
     * Set by both connection callbacks to wake a waiting invoke; invoke resets it before each wait
     * so only a new callback ends that wait.
     */
    private boolean      connected = false;
    /**
     * Kept apart from response so the wait loops can tell that no reply has arrived yet, rather
     * than relying on a null pair.
     */
    private boolean      responseReceived = false;
    /**
     * True from a successful bindService until close() unbinds, whether or not service is set.
     */
    private boolean      bound = false;

    public SsoServiceSession(final Context context, final Intent intent) {
        this.context  = context;
        this.intent   = intent;
        this.lock     = new Object();
    }

    private Pair<Bundle, Bundle> getResponse() {
        return this.response;
    }

    /**
     * Both fields are set together so a wait loop stops on the first reply.
     */
    private void setResponse(Pair<Bundle, Bundle> value) {
        this.response = value;
        this.responseReceived = true;
    }

    private void clearResponse() {
        this.response = null;
        this.responseReceived = false;
    }

    private boolean isResponseReceived() {
        return this.responseReceived;
    }

    // This allows the intent to be overridden
    protected Intent getIntent() {
        return this.intent;
    }

    /**
     * Blocks the calling thread until the service replies. It must not run on the main thread,
     * where Android delivers ServiceConnection callbacks, or the connection wait below never ends.
     */
    public Bundle invoke(final Bundle request) throws SsoException {

        try {
            // Read without the lock; a null here starts a fresh bind.
            ISsoService service = this.service;
            Logger.verbose("SsoServiceSession", "[%08X] invoke:1", this.hashCode());

            if (service == null) {
                synchronized (this.lock) {
                    // Reset so that only the callback for this bind ends the wait below.
                    this.connected = false;

                    if (!this.context.bindService(getIntent(), this,
                            Context.BIND_AUTO_CREATE)) {
                        throw new SsoException(
                                -2146369535, "bindService");
                    }
                    this.bound = true;

                    // Ends on either onServiceConnected or onServiceDisconnected; wait releases
                    // the lock so those callbacks can enter.
                    while (!this.connected) {
                        this.lock.wait();
                    }

                    // Still null if the connected component did not equal
                    // getIntent().getComponent() or the service disconnected, and the check below
                    // then throws.
                    service = this.service;
                    this.connected = false;
                }
            }

            if (service == null) {
                throw new SsoException(-2146369535, "null service");
            }

            Logger.verbose("SsoServiceSession", "[%08X] invoke:2", this.hashCode());

            // Copies the caller's bundle so that adding the callback under "TnA" leaves the
            // request passed in unchanged.
            final Bundle bundle = new Bundle(request);

            // Attach the response callback interface to the request bundle
            bundle.putParcelable("TnA",
                    new SsoServiceResponse(this));

            Pair<Bundle, Bundle> pair = null;

            // The lock is held across sendRequest, so a reply that arrives before the wait starts
            // still sets responseReceived under this lock. The loop check then sees it, so the
            // reply is not lost.
            synchronized (this.lock) {
                this.connected = false;
                this.pendingRequest = null;

                this.clearResponse();

                try {
                    final Bundle reply = service.sendRequest(bundle);

                    if (reply == null) {
                        throw new SsoException(
                                -2146369534);
                    }
                    // A reply without a nonzero int under "M8j" is refused, with the code read
                    // from "9qz". For example, a reply with "M8j" 0 and no "9qz" key throws code
                    // -2146369534.
                    if (reply.getInt("M8j", 0) == 0) {
                        throw new SsoException(
                                reply.getInt("9qz", -2146369534),
                                "no request id returned");
                    }

                    // Kept so that close can cancel this request through validate.
                    this.pendingRequest = new Bundle(reply);
                } catch (final RemoteException e) {
                    throw new SsoException(-2146369533, "invoke", e);
                }

                // Wait for the response or a disconnection
                while (!this.connected && !this.isResponseReceived()) {
                    this.lock.wait();
                }

                // Cleared once the wait ends, so a later close does not try to cancel a finished
                // request.
                this.pendingRequest = null;
                pair = this.getResponse();
            }

            Logger.verbose("SsoServiceSession", "[%08X] invoke:3", this.hashCode());

            // onResponse always stores a non-null pair, so a null pair means a connection callback
            // ended the wait. For example, a disconnect during the request leaves response cleared
            // and lands here.
            if (pair == null) {
                throw new SsoException(-2146369532,
                        "null response");
            }
            if (pair.second == null) {
                throw new SsoException(-2146369532,
                        "null response bundle");
            }

            return pair.second;
        } catch (final InterruptedException e) {
            // An interrupt during any of the waits is reported as an SsoException carrying the
            // cause.
            throw new SsoException(-2146500607, "interrupted", e);
        }
    }

    /**
     * Starts an activity that reports back through the "TnA" extra, then blocks without binding.
     * Only a response ends its wait, so the method returns only after something calls onResponse.
     */
    public Bundle startServiceActivity(final Activity activity, final Intent serviceIntent)
            throws SsoException {

        try {
            Logger.verbose("SsoServiceSession", "[%08X] startServiceActivity:1", this.hashCode());
            if (activity == null) {
                throw new IllegalArgumentException();
            }
            if (serviceIntent == null) {
                throw new IllegalArgumentException();
            }

            Logger.verbose("SsoServiceSession", "[%08X] startServiceActivity:2", this.hashCode());
            Pair<Bundle, Bundle> pair = null;

            synchronized (this.lock) {
                // Cleared before the activity starts so an older reply cannot satisfy this wait.
                this.clearResponse();
                serviceIntent.putExtra("TnA",
                        new SsoServiceResponse(this));

                try {
                    activity.startActivity(serviceIntent);
                } catch (final ActivityNotFoundException e) {
                    throw new SsoException(-2146369531
                            , "start activity", e);
                }

                // Wait for the response to arrive
                while (!this.isResponseReceived()) {
                    this.lock.wait();
                }

                pair = this.getResponse();
            }

            Logger.verbose("SsoServiceSession", "[%08X] startServiceActivity:3", this.hashCode());
            if (pair == null) {
                throw new SsoException(
                        -2146369532,
                        "null response activity result");
            }

            return pair.second;
        } catch (final InterruptedException e) {
            throw new SsoException(-2146500607, "interrupted", e);
        }
    }

    /**
     * Cancels an unfinished request through validate before unbinding; RemoteException is ignored.
     * A second call finds the session unbound and does not unbind again.
     */
    public void close() {

        Logger.verbose("SsoServiceSession", "[%08X] close", this.hashCode());

        synchronized (this.lock) {
            // With no connected service there is nothing to cancel through, so only the unbind
            // step below runs.
            if (this.service != null) {
                // Cancel a pending request before unbinding.
                if (this.pendingRequest != null) {
                    try {
                        Logger.verbose("SsoServiceSession", "[%08X] close: Cancel incompleted service call.", this.hashCode());
                        this.service.validate(this.pendingRequest);
                    } catch (final RemoteException rex) {
                        // Ignored.
                    } finally {
                        this.pendingRequest = null;
                    }
                }
            }

            if (this.bound) {
                // Guarded by bound, so a close after a failed bindService, which leaves bound
                // false, does not unbind.
                this.context.unbindService(this);
                this.bound = false;
            }

            // Makes the next invoke bind again.
            this.service = null;
        }
    }

    // Receives server response notification callback.
    @Override
    public void onResponse(final Bundle request, final Bundle response) {
        Logger.verbose("SsoServiceSession", "[%08X] onResponse", this.hashCode());

        synchronized (this.lock) {
            // notifyAll wakes every waiter on the shared lock, and each one rechecks its own loop
            // condition.
            this.setResponse(new Pair<Bundle, Bundle>(request, response));
            this.lock.notifyAll();
        }
    }

    // Handles connection notification callback
    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        Logger.verbose("SsoServiceSession", "[%08X] onServiceConnected", this.hashCode());
        synchronized (this.lock) {
            // The intent must name an explicit component, or this dereference fails. A mismatched
            // name leaves service unset but still wakes invoke, which then throws with "null
            // service".
            if (this.getIntent().getComponent().equals(name)) {
                this.service = ISsoService.Stub.asInterface(service);
            }
            this.connected = true;
            this.lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        Logger.verbose("SsoServiceSession", "[%08X] onServiceDisconnected", this.hashCode());
        synchronized (this.lock) {
            // Clearing service makes the next invoke rebind. Setting connected ends a request wait
            // in invoke, which finds no response and throws.
            this.service = null;
            this.connected = true;
            this.lock.notifyAll();
        }
    }
}
