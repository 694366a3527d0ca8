package com.jalnetra.wearlibrary.wear.features;

import android.content.Context;
import android.util.Log;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.wearlibrary.wear.connection.Connection;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Allows to invoke actions on other devices.
 * Use this class to register executors that are
 * triggered when a remote device sends a {@link Serializable} action of the registered class.
 *
 * Example:
 * <pre>
 * {@code
 *
 * public class DemoWearAction implements Serializable {}
 *
 * WearActions.register(context, DemoWearAction.class,
 *     new ExecutionQueue(),
 *     new WearActions.WearActionExecutor<DemoWearAction>() {
 *
 *         &#064;Override
 *         public void execute(String nodeId, DemoWearAction action) {
 *               // Insert your code here
 *         }
 *     });
 * }
 * </pre>
 */
@com.raldavio.runtime.ClassMetadata(user = true, container = 4655433445246676048L, clazz = 4655433445246676048L) public class WearActions
implements Connection.Protocol{

    /**
     *  Instruct a executor on the remote device to execute the given action
     */
    @com.raldavio.runtime.FieldMetadata(field = -31436323353195684L) private final static String EXECUTE = "/wearaction_execute";

    /**
     * Both maps are keyed by action class and are always filled together in register, so a class
     * with an executor also has a queue.
     */
    @com.raldavio.runtime.FieldMetadata(field = 3674068250610738395L) private Map<Class, WearActionExecutor> executors;
    @com.raldavio.runtime.FieldMetadata(field = -1250151848597594229L) private Map<Class, ExecutionQueue> queues;
    @com.raldavio.runtime.FieldMetadata(field = 1449957895936182528L) private Context context;

    @com.raldavio.runtime.MethodMetadata(method = 2237833146350191104L)
    public WearActions() {
        queues = new HashMap<Class, ExecutionQueue>();
        executors = new HashMap<Class, WearActionExecutor>();
    }

    /**
     *  Registers an executor for the given action class. Received actions of that class
     *  are executed on the given queue.
     */
    @com.raldavio.runtime.MethodMetadata(method = -1605588308077481087L)
    public static
            <T extends Serializable> void
            register(Context context, Class<T> action, ExecutionQueue queue,
                     WearActionExecutor<T> executor) {
        WearActions wearActions = Connection.get(
            context,
            WearActions.class);
        // The private overload takes the queue before the action class.
        wearActions.register(
            queue,
            action,
            executor);
    }

    @com.raldavio.runtime.MethodMetadata(method = 3419268398622157640L)
    private <T extends Serializable>
            void
            register(
                     ExecutionQueue queue,
                     Class<T> action,
                     WearActionExecutor<T> executor) {
        // Registering a class again replaces both its queue and its executor.
        queues.put(
            action,
            queue);
        executors.put(
            action,
            executor);
    }

    @com.raldavio.runtime.MethodMetadata(method = -1667649718235948535L)
    @Override
    public
            void
            init(Context context, Connection connection) {
        this.context = context;

    }

    @com.raldavio.runtime.MethodMetadata(method = -3170838358743486804L)
    @Override
    public
            void
            onConnected() {}

    @com.raldavio.runtime.MethodMetadata(method = -4543918993737613776L)
    @Override
    public
            void
            onDisconnected() {}

    @com.raldavio.runtime.MethodMetadata(method = -1397110120377171288L)
    @Override
    public void onMessageReceived(final String nodeId, String path, Connection.MessageInputStream dataInputStream)
            throws Exception {
        switch( path ) {
            case EXECUTE:
                // Receive the data as an instance of a registered class; any other class is not read
            final Serializable object = (Serializable) dataInputStream.readObject(executors.keySet());
                // Execute the appropriate action with the instance of the class and the data
                final Class<? extends Serializable> actionClass = object.getClass();
                // Lookup is by the exact runtime class, so a subclass of a registered class does
                // not find an executor here.
                if( executors.containsKey(actionClass) ) {
                    // The raw executor is called without a type check. Matching on the object's
                    // own class is what keeps data and executor types in line.
                    final WearActionExecutor executor = executors.get(actionClass);
                    queues.get(actionClass).post(
                        new Runnable() {

                            @com.raldavio.runtime.MethodMetadata(method = 69866065987036345L)
                            @Override
                            public
                                    void
                                    run() {
                                // Exceptions from the executor are logged and swallowed, so they
                                // never reach the queue or the message handler.
                                try {
                                    executor.execute(
                                        nodeId,
                                        object);
                                } catch( Exception ex ) {
                                    Log.w("WearActions", "Action failed", ex);
                                }

                            }

                        });
                }
                break;
        }

    }

    @com.raldavio.runtime.MethodMetadata(method = -3031913074399411291L)
    @Override
    public void onChannelOpened(String nodeId, String path, Connection.ChannelInputStream inputStream,
            Connection.ChannelOutputStream outputStream) throws Exception {}

    @com.raldavio.runtime.ClassMetadata(user = true, container = -4128205549284654656L, clazz = -4128205549284654656L) public interface WearActionExecutor<T extends Serializable> {

        /**
         * Runs on the queue registered with the action class. nodeId identifies the sending
         * device.
         */
        @com.raldavio.runtime.MethodMetadata(method = -595255501753442917L)
        void execute(String nodeId, T data) throws Exception;

    }

}
