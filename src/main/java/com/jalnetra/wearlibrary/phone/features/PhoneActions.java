/*
 * Runs actions that a remote node asks for over a Connection and reports how each one ends. An
 * incoming EXECUTE message carries a request id and a serialized action, and the action's class
 * selects a registered executor and ExecutionQueue; the executor then runs on that queue. Before
 * the run, a started notice is sent and repeated once a second until the id is marked executed;
 * after it, a success or failure notice is repeated the same way until an EXECUTE_RESULT_CONFIRMED
 * message confirms the id. init must run before resends are scheduled, since they use its Context
 * and Handler.
 */
package com.jalnetra.wearlibrary.phone.features;

import android.content.Context;
import android.os.Handler;

import com.jalnetra.util.ExecutionQueue;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@ClassMetadata(clazz=-737804174354127220L, container=-737804174354127220L, user=true)
public class PhoneActions implements Connection.Protocol {
	/**
	 * When true, each method passes its id and arguments to RT.onEnter before doing its own work.
	 */
	@OnEnterToggle
	private static boolean $ON_ENTER_TOGGLE;
	/**
	 * When true, any Throwable caught in a method is passed to RT.onThrow and then rethrown
	 * unchanged.
	 */
	@OnThrowToggle
	private static boolean $ON_THROW_TOGGLE;

	static
	{
	  RT.onClassInit(PhoneActions.class);
	}

	/**
	 * Implemented once per action class. execute receives the id of the node that sent the
	 * request. Throwing PhoneActionException reports a failure with its message; any other
	 * exception reports a failure with an empty message.
	 */
	@ClassMetadata(clazz=17748751943671647L, container=17748751943671647L, user=true)
	public static interface PhoneActionExecutor<T extends Serializable>
	{

	  @MethodMetadata(method=216460156769385228L)
	  void execute(String nodeId, final T action) throws Exception, PhoneActionException;

	}
	
	/**
	 * Holds either a string resource id or a literal message, and each constructor sets only one
	 * of the two.
	 */
	@ClassMetadata(clazz=547369190351698497L, container=547369190351698497L, user=true)
	public static class PhoneActionException extends Exception {
		@OnEnterToggle
		private static boolean $ON_ENTER_TOGGLE;
		@OnThrowToggle
		private static boolean $ON_THROW_TOGGLE;

		static
		{
		  RT.onClassInit(PhoneActions.PhoneActionException.class);
		}

	  @FieldMetadata(field=1664648410355092536L)
	  private String msg;
	  @FieldMetadata(field=-1852309362847537464L)
	  private int msgRes;
	 
	  @MethodMetadata(method=3302748417875267617L)
	  public PhoneActionException(int msgRes) {
	      super();

	      try {
	        if ($ON_ENTER_TOGGLE)
	          RT.onEnter(2479915034062675716L, null, msgRes);
	        this.msgRes = msgRes;

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 2479915034062675716L, null, msgRes);
	        // The hook only observes the exception; the caller still receives the same Throwable.
	        throw $ex;
	      }
	  }
	  
	  @MethodMetadata(method=-49718757517476408L)
	  public PhoneActionException(String msg) {
	      super();

	      try {
	        if ($ON_ENTER_TOGGLE)
	          RT.onEnter(-2815295975626572459L, null, msg);
	        this.msg = msg;

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, -2815295975626572459L, null, msg);
	        throw $ex;
	      }
	    }
	    
	    /**
	     * A non-zero resource id takes precedence and is resolved through the given Context.
	     * Otherwise the literal message is returned, which is null for an exception built with
	     * resource id 0.
	     */
	    @MethodMetadata(method=1343981656174039500L)
		public String getMessage(Context context) {
	    	try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(1073622202237826528L, this, context);
	          if(msgRes != 0)
	        	  return context.getString(msgRes);
	          
	          else
	        	  return msg;

	        } catch (Throwable $ex) {
	          if ($ON_THROW_TOGGLE)
	            RT.onThrow($ex, 1073622202237826528L, this, context);
	          throw $ex;
	        }
		}
	}

	@Override
	@MethodMetadata(method=1196668026616223731L)
	public void init(Context context, Connection conn) {
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(-2972479555791867155L, this, context, conn);
	        this.context = context;
	        // new Handler() binds to the Looper of the calling thread, so every delayed resend
	        // runs on the thread that called init.
	        handler = new Handler();

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, -2972479555791867155L, this, context, conn);
	        throw $ex;
	      }
	}


	@Override
	@MethodMetadata(method=-5232574117831153876L)
	public void onDisconnected() {
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(-4063168344635004432L, this);

	        // Connection state changes need no handling here.
	        return;
	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, -4063168344635004432L, this);
	        throw $ex;
	      }
	}

	@Override
	@MethodMetadata(method=3263543933686594304L)
	public void onConnected() {
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(657129017827328436L, this);

	        return;
	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 657129017827328436L, this);
	        throw $ex;
	      }
	}

	@Override
	@MethodMetadata(method=-2235623538407003920L)
	public void onMessageReceived(final String node, String path, Connection.MessageInputStream in)
			throws Exception {
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(627439949350506432L, this, node, path, in);
	        switch(path)
	        {
	        	case EXECUTE:
	        		
	        		// This id labels every reply and is the key in the posted, executed and
	        		// confirmed sets.
	        		final long id = in.readLong();
	        		// The second long is read and discarded, which keeps the stream positioned at
	        		// the serialized action.
	        		in.readLong();
	        		
	        		// readObject is given the classes registered so far.
	        		final Serializable action = (Serializable) in.readObject(executors.keySet());
	        		final Class<?> klass = action.getClass();

	        		// An action of an unregistered class is dropped, and no reply is sent.
	        		if(!executors.containsKey(klass))
	        			return;
	        		
	        		// A repeated request with a known id is ignored, so each id runs at most once
	        		// per instance.
	        		if(posted.contains(id))
	        			return;

	        		posted.add(id);
	 
	        		// With count 5, one started notice goes out now and up to five more follow one
	        		// second apart, six in all. They stop early once executed holds the id.
	        		sendStart(node, id, 5);
	      
	        		final PhoneActionExecutor executor = executors.get(klass);
	        		
	        		// The action runs on the queue registered for its class rather than on the
	        		// thread that delivered the message.
	        		queues.get(klass).post(new Runnable() {

	        			@Override
	        			public void run() {
	        				try
	        				{
	        					// The id is marked before execute, so the next started resend
	        					// stops even if the action runs long or throws.
	        					executed.add(id);
	        					executor.execute(node, action);
	        					sendSuccess(node, id, 5);
	        				}
	        				
	        				catch(PhoneActionException ex)
	        				{
	        					ex.printStackTrace();
	        					// The message is resolved with the Context saved by init.
	        					sendFail(node, id, ex.getMessage(context), 5);
	        				}
	        				
	        				catch(Exception ex) 
	        				{
	        					ex.printStackTrace();
	        					
	        					// Exceptions other than PhoneActionException send an empty
	        					// message, so the receiver gets no detail.
	        					sendFail(node, id, "", 5);
	        				}
	        			}});
	        		
	        	break;
	        	
	        	case EXECUTE_RESULT_CONFIRMED:
	        		final long cid = in.readLong();
	        		
	        		// Pending success or failure resends for this id stop at their next tick. If
	        		// the confirmation arrives before the result, no result is sent.
	        		confirmed.add(cid);
	        		
	        	break;
	        }

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 627439949350506432L, this, node, path, in);
	        throw $ex;
	      }
	}

	@Override
	@MethodMetadata(method=-723741290610566077L)
	public void onChannelOpened(String node, String path, Connection.ChannelInputStream in,
			Connection.ChannelOutputStream out) throws Exception {
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(763100207771361801L, this, node, path, in, out);

	        // Channels are not used by this protocol.
	        return;
	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 763100207771361801L, this, node, path, in, out);
	        throw $ex;
	      }
	}

	@MethodMetadata(method=2916294182917271040L)
	private <T extends Serializable> void register(ExecutionQueue queue, Class<T> klass, PhoneActionExecutor<T> executor) {
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(-714003151306091808L, this, queue, klass, executor);
	        // Calling again with the same class replaces both the earlier queue and the earlier
	        // executor.
	        queues.put(klass, queue);
	        executors.put(klass, executor);

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, -714003151306091808L, this, queue, klass, executor);
	        throw $ex;
	      }
	}

	@MethodMetadata(method=433191359428888560L)
	public PhoneActions()
	{
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(1416328855283399979L, null);
	        
			  // Both maps are keyed by action class. The three sets hold request ids and are never
			  // cleared here.
			  queues = new HashMap<Class, ExecutionQueue>();
		      executors = new HashMap<Class, PhoneActionExecutor>();
		      
		      posted = new HashSet<Long>();
		      executed = new HashSet<Long>();
		      confirmed = new HashSet<Long>();
	        
	        return;

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 1416328855283399979L, null);
	        throw $ex;
	      }		
	}
	
	@MethodMetadata(method=196940397161007285L)
	public static <T extends Serializable> void register(Context context, ExecutionQueue queue, Class<T> klass, PhoneActionExecutor<T> executor)
	{
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(-4620849000881276557L, null, context, queue, klass, executor);
	        // Registers on the PhoneActions instance that Connection returns for this context, so
	        // executors take effect for messages handled by that instance.
	        Connection.get(context, PhoneActions.class).register(queue, klass, executor);

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, -4620849000881276557L, null, context, queue, klass, executor);
	        throw $ex;
	      }
	}
	

	/**
	 * EXECUTE and EXECUTE_RESULT_CONFIRMED are the paths this class receives; the other three are
	 * the paths it sends.
	 */
	@FieldMetadata(field=-2179145902499511504L)
	private static final String EXECUTE_RESULT_CONFIRMED="/phoneaction_execute_confirmed";
	@FieldMetadata(field=-4863033479826186516L)
	private static final String EXECUTE_SUCCESS="/phoneaction_execute_success";
	@FieldMetadata(field=-1931019232343493520L)
	private static final String EXECUTE_FAILED="/phoneaction_execute_failed";
	@FieldMetadata(field=3753715245207058640L)
	private static final String EXECUTE_STARTED="/phoneaction_execute_started";
	@FieldMetadata(field=3172679729249386260L)
	private static final String EXECUTE="/phoneaction_execute";

	/**
	 * Set by init; used to send messages and to resolve failure message resources.
	 */
	@FieldMetadata(field=-1970863271005763232L)
	private Context context;
	@FieldMetadata(field=-1080261642032529879L)
	private Handler handler;
	@FieldMetadata(field=310874495614719807L)
	private Map<Class, ExecutionQueue> queues;
	@FieldMetadata(field=1606317519781214559L)
	private Map<Class, PhoneActionExecutor> executors;
	/**
	 * Ids of accepted requests, used to drop duplicates.
	 */
	@FieldMetadata(field=-1188914372294899200L)
	private Set<Long> posted;
	/**
	 * Ids whose execution has begun; filled on the queue thread and checked by sendStart.
	 */
	@FieldMetadata(field=-2283847172305139744L)
	private Set<Long> executed;
	/**
	 * Ids the remote side has confirmed; checked by sendSuccess and sendFail.
	 */
	@FieldMetadata(field=2149131594882394728L)
	private Set<Long> confirmed;


	// Resends once a second, count more times, until the action has started executing.
	@MethodMetadata(method=3248838061725001760L)
	private void sendStart(final String node, final long id, final int count)
	{
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(2144512116877206604L, this, node, id, count);
	        // Once the id is executed, nothing is sent and no further resend is scheduled.
	        if(executed.contains(id)) {
			}else{
		        Connection.sendTo(context, node, EXECUTE_STARTED, new Connection.MessageDataProvider() {
					
					@Override
					public void fillData(Connection.MessageOutputStream out) throws IOException {
						out.writeLong(id);
						
					}
				});
		        // When count reaches 0, this send is the last one.
		        if(count>0)
		        {
		        	handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendStart(node, id, count-1);
							
						}
					}, 1000);
		        }
			}
				

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 2144512116877206604L, this, node, id, count);
	        throw $ex;
	      }
	}
    @MethodMetadata(method=4300116589748219765L)
	private void sendSuccess(final String node, final long id, final int count)
	{
		try {
	          if ($ON_ENTER_TOGGLE)
	            RT.onEnter(2314276903191237075L, this, node, id, count);
	        // Same resend pattern as sendStart, but it stops once the result is confirmed instead
	        // of once execution starts.
	        if(confirmed.contains(id)) {
			}else{
		        Connection.sendTo(context, node, EXECUTE_SUCCESS, new Connection.MessageDataProvider() {
					
					@Override
					public void fillData(Connection.MessageOutputStream out) throws IOException {
						out.writeLong(id);
						
					}
				});
		        if(count>0)
		        {
		        	handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendSuccess(node, id, count-1);
							
						}
					}, 1000);
		        }
			}
				

	      } catch (Throwable $ex) {
	        if ($ON_THROW_TOGGLE)
	          RT.onThrow($ex, 2314276903191237075L, this, node, id, count);
	        throw $ex;
	      }
	}

	@MethodMetadata(method=-2032040674964158144L)
	private void sendFail(final String node, final long id,  final String msg, final int count)
	{
			try {
		          if ($ON_ENTER_TOGGLE)
		            RT.onEnter(1117317798731226792L, this, node, id, msg, count);
		        // Stops on confirmation like sendSuccess; each resend writes the same id and
		        // message.
		        if(confirmed.contains(id)) {
				}else{
					Connection.sendTo(context, node, EXECUTE_FAILED, new Connection.MessageDataProvider(){
						
						@Override
						public void fillData(Connection.MessageOutputStream out) throws IOException {
							out.writeLong(id);
							// The message follows the id, so the receiver reads the long first and
							// then the UTF string.
							out.writeUTF(msg);
							
						}
					});
					
					if(count>0)
			        {
			        	handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								sendFail(node, id, msg, count-1);
								
							}
						}, 1000);
			        }
				}
					

		      } catch (Throwable $ex) {
		        if ($ON_THROW_TOGGLE)
		          RT.onThrow($ex, 1117317798731226792L, this, node, id, msg, count);
		        throw $ex;
		      }
	}
	
}
