/*
 * Static front end that the game calls to start and drive the support SDK through the h3 and o3
 * classes. Setters fill shared static state (metadata, tags, custom issue fields, initial message,
 * contact mode, privacy flag), and buildConfig merges that state into a fresh map each time a show
 * method runs. start must run first: it fills issueFieldNames, which setCustomIssueField reads,
 * and sets sdkStarted, without which requestNotificationCount does nothing. The other SDK calls
 * run on the UI thread and queue work through c.y.p.b only when c.c() is true. Each show method
 * sets conversationShown, so that the next onResume asks for a notification count once.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import resources.AppUtils;

import h3.b_2;
import h3.d;
import h3.e;
import h3.f;
import h3.g;

import java.util.HashMap;

import o3.c;

import a.a_2;

import registry.MessageRegistry;

public class HelpshiftTitan {
	/**
	 * Replaced as a whole by setMetadataTags and reset by clearMetadata; buildConfig adds it only
	 * when it holds at least one element.
	 */
	public static String[] metadataTags = new String[0];
	public static String[] withTagsMatching = new String[0];
	public static boolean enableFullPrivacy = false;
	/**
	 * The final maps are never reassigned, only filled by the setters and emptied by
	 * clearMetadata, so references handed out by buildConfig keep pointing at the live maps.
	 */
	public static final HashMap<String, Object> metadata = new HashMap<String, Object>();
	/**
	 * Raw map keyed by the caller's prefix; each value is the two-entry map built in
	 * setCustomIssueField, and a repeated prefix replaces the earlier entry.
	 */
	public static final HashMap customIssueFields = new HashMap();
	/**
	 * Rebuilt at the top of every start call, even one that later returns early, and read by
	 * setCustomIssueField to map a caller value to a stored name.
	 */
	public static final HashMap<String, String> issueFieldNames = new HashMap<String, String>();
	/**
	 * Only read and cleared in this class; buildConfig copies it as the base of every config, so
	 * any key it shares with an optional entry is overwritten.
	 */
	public static final HashMap<String, Object> customData = new HashMap<String, Object>();
	/**
	 * Defaults to 2; buildConfig maps only 0 to 3 to a value, and any other number leaves the mode
	 * key out of the config.
	 */
	public static int contactUsMode = 2;
	/**
	 * Only read here, through getNotificationCount; volatile so a write from another thread is
	 * seen by that read.
	 */
	public static volatile int notificationCount = 0;
	public static String initialUserMessage = null;
	/**
	 * Only returned by isVisible; nothing in this class changes it.
	 */
	public static boolean visible = false;
	/**
	 * Set once by start before the SDK runnable runs; it blocks repeated starts and lets
	 * requestNotificationCount proceed.
	 */
	public static boolean sdkStarted = false;
	/**
	 * Set by each show method and cleared by onResume, so one display leads to one count request
	 * on return.
	 */
	public static boolean conversationShown = false;

    public static void handlePushNotification (String process)
    {
    }
    
    public static int getNotificationCount ()
    {
        return notificationCount;
    }
    
    /**
     * Copies the single extra named by registry entry 586 into a one-entry map, passes it to e.b,
     * then requests a fresh count. Any exception, including a null from getExtras when the intent
     * has no extras, is swallowed, and then no count request is made.
     */
    public static void handlePushInternal (Context context,  Intent intent)
    {
        final String _fextraKey = MessageRegistry.get(586);
       	try
       	{
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(_fextraKey, intent.getExtras().getString(_fextraKey));
			e.b(map);
      
       		requestNotificationCount();
       	}
       	catch (Exception e)
       	{
       	}
    }

    /**
     * Example: with no setters called and customData empty, the result holds only the registry 581
     * key mapped to registry value 583, because contactUsMode defaults to 2.
     */
    public static HashMap buildConfig()
    {
        // Copying keeps the following puts out of customData, but metadata, metadataTags and
        // customIssueFields go in by reference, not as copies.
        HashMap<String, Object> config = new HashMap<String, Object>(customData);
        if (enableFullPrivacy)
        {
            config.put(MessageRegistry.get(576), true);
        }
        if (metadata.size() > 0)
        {
            config.put(MessageRegistry.get(577), metadata);
        }
        if (metadataTags.length > 0)
        {
            config.put(MessageRegistry.get(578), metadataTags);
        }
        if (customIssueFields.size() > 0)
        {
            config.put(MessageRegistry.get(579), customIssueFields);
        }
        if (initialUserMessage != null)
        {
            config.put(MessageRegistry.get(580), initialUserMessage);
        }
      
        final String _f = MessageRegistry.get(581);
        // Example: setContactUsMode(3) stores registry value 582 under key 581; a mode of 4 or -1
        // matches no case and the key is absent.
        switch (contactUsMode)
        {
            case 0:
                config.put(_f, MessageRegistry.get(585));
                break;
            case 1:
                config.put(_f, MessageRegistry.get(584));
                break;
            case 2:
                config.put(_f, MessageRegistry.get(583));
                break;
            case 3:
                config.put(_f, MessageRegistry.get(582));
                break;
        }
        
        // Tags to match are collected but not passed on.
        if (withTagsMatching.length > 0)
        {
        }
      
        return config;
    }
    
    /**
     * Fills issueFieldNames, then starts the SDK once on the UI thread with a config of the
     * optional theme plus two flags set to true.
     */
    public static void start (String sdkKey, String domain,
                              String appId)
    {
        issueFieldNames.clear();
        issueFieldNames.put(MessageRegistry.get(591),
                            MessageRegistry.get(592));
        issueFieldNames.put(MessageRegistry.get(593),
                            MessageRegistry.get(594));
        issueFieldNames.put(MessageRegistry.get(595),
                            MessageRegistry.get(596));
        issueFieldNames.put(MessageRegistry.get(597),
                            MessageRegistry.get(598));
        issueFieldNames.put(MessageRegistry.get(599),
                            MessageRegistry.get(600));
        issueFieldNames.put(MessageRegistry.get(601),
                            MessageRegistry.get(602));
        
        
        // Returning here leaves sdkStarted false, so a later call after the app instance exists
        // can still start the SDK.
        if (GameApp.getInstance() == null)
        {
            AppUtils.logWarning(MessageRegistry.get(603),
                            MessageRegistry.get(604));
            return;
        }
        if (sdkStarted)
        {
            return;
        }
      
        // Set before the runnable runs, so an exception inside it still leaves the flag true and
        // later start calls return at once.
        sdkStarted = true;
      
    	GameApp.getInstance().runOnUiThread(new Runnable ()
        {
            @Override
            public void run ()
            {
				try {
		            HashMap config = new HashMap<String, Object>();
		            try
		            {
		                // getIdentifier returns 0 when no resource matches, and then the theme key
		                // is left out of the config.
		                int themeId = GameApp.getInstance().getResources().getIdentifier(MessageRegistry.get(108),
		                                                                                 MessageRegistry.get(109),
		                                                                                 GameApp.getInstance().getPackageName());
		                if (themeId != 0)
		                {
							final String _f = MessageRegistry.get(110);
		                    config.put(_f, themeId);
		                }
		            }
		            catch (Resources.NotFoundException e)
		            {
		            }
		          
		            
					final String _f1 = MessageRegistry.get(111);
					config.put(_f1, true);
					final String _f2 = MessageRegistry.get(112);					
		            config.put(_f2, true);				
		            e.c(GameApp.getInstance().getApplication(), appId, domain, config);

					HelpshiftStartCallback startCallback = new HelpshiftStartCallback();

					// The log and the queued start callback happen only when c.c() is true;
					// otherwise e.c has run and nothing is queued.
					if (c.c())
					{
						final String _f3 = MessageRegistry.get(113);
						final String _f4 = MessageRegistry.get(114);
						a_2.m(_f3, _f4, null);
						c.y.p.b(new g(startCallback));
					}
		        }
		        catch (Exception e)
		        {
		            final String _f = MessageRegistry.get(115);
					final String _f1 = MessageRegistry.get(116);
		            // Any failure is logged and also passed to GameApp.debuggerException;
		            // sdkStarted stays true.
		            AppUtils.logError(_f, _f1, e);
		            GameApp.debuggerException(e);
		        }
			}
	    });
    }   

    public static void showConversation()
    {
    	  // Built on the calling thread before posting, so setter calls made after this method
    	  // returns do not change this display's config.
    	  final HashMap config = buildConfig();
    	  GameApp.getInstance().runOnView(new Runnable ()
    	  {
    	    public void run ()
    	    {
      	    	try 
              	{
      	    	  // Set before e.d runs, so even if it throws, the next onResume still requests a
      	    	  // count.
      	    	  conversationShown = true;
      		      
      		      	e.d(GameApp.getInstance(), config);
      	    	}
      	        catch (Exception e) 
      	        {
      	            final String _f = MessageRegistry.get(121);
					final String _f1 = MessageRegistry.get(122);
      	            AppUtils.logError(_f, _f1, e);
      	        }
            }
      	});
    }

    public static void showFAQ()
    {
        // Same flow as showConversation, but the config goes to e.f and errors log under registry
        // entries 123 and 124.
        final HashMap config = buildConfig();
        GameApp.getInstance().runOnView(new Runnable ()
        {
          public void run ()
          {
        		  try 
	              {
        	    	  conversationShown = true;
        		  
        		  	e.f(GameApp.getInstance(), config);
        	    	}
	              
	            catch (Exception e) 
	            {
	            	final String _f = MessageRegistry.get(123);
					final String _f1 = MessageRegistry.get(124);
	            	AppUtils.logError(_f, _f1, e);
	            }
        	
          }
        });
    }
    
    public static void setInitialUserMessage(String message)
    {
      initialUserMessage = message;
    }
    
    public static void setContactUsMode(int mode)
    {
    	// No range check; values outside 0 to 3 only drop the mode key in buildConfig.
    	contactUsMode = mode;
    }   
   
    public static void setEnableFullPrivacy(boolean aBool)
    {
    	enableFullPrivacy = aBool;
    }  
    
    public static void setMetadataCallback()
    {

    }  
    
    public static void setWithTagsMatching(String tags)
    {
    	// String.split treats registry entry 590 as a regular expression; an empty argument yields
    	// a one-element array holding an empty string, and a null argument throws.
    	withTagsMatching = tags.split(MessageRegistry.get(590));
    }
    
    public static void setSDKLanguage(final String language) 
    {
    	GameApp.getInstance().runOnUiThread(new Runnable ()
    	{
        public void run ()
        {  
          try
          {
            if (c.c())
            {
            	final String _f = MessageRegistry.get(130);
              // The log line is registry entry 130 followed by the language; the h3.c task is
              // queued only when c.c() is true.
              a_2.m(MessageRegistry.get(131), _f + language, null);
              c.y.p.b(new h3.c(c.y, language));
            }
          }
          catch (Exception e)
          {
            AppUtils.logError(MessageRegistry.get(132),
                            MessageRegistry.get(133), e);
          }
        }
      });
    }

    /**
     * Logs whenever c.c() is true, but queues h3.a_2 only for a breadcrumb that AppUtils.isEmpty
     * does not reject.
     */
    public static void leaveBreadcrumb(final String breadcrumb)
    {
      GameApp.getInstance().runOnUiThread(
              new Runnable()
              {
                  @Override
                  public void run()
                  {
                      try
                      {
                          if (c.c())
                          {
                              a_2.m(MessageRegistry.get(135),
                                              MessageRegistry.get(134) + breadcrumb,
                                              null);
                              if (!AppUtils.isEmpty(breadcrumb))
                              {
                                  c.y.p.b(new h3.a_2(c.y, breadcrumb));
                              }
                          }
                      }
                      catch (Exception e)
                      {
                          AppUtils.logError(MessageRegistry.get(136),
                                          MessageRegistry.get(137), e);
                      }
                  }
              });
    }
  
    public static void login(final String l_aID, final String m_Name, final String m_Email, final String id)
    {
    	GameApp.getInstance().runOnUiThread(new Runnable ()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Four values under registry keys 96 to 99; the whole map is printed into
                        // the log before b_2 is queued.
                        HashMap map = new HashMap();
                        map.put(MessageRegistry.get(96), m_Name);
                        map.put(MessageRegistry.get(97), l_aID);
                        map.put(MessageRegistry.get(98), m_Email);
                        map.put(MessageRegistry.get(99), id);
                        if (c.c())
                        {
                            a_2.m(MessageRegistry.get(101),
                                            MessageRegistry.get(100) + map,
                                            null);
                            c.y.p.b(new b_2(c.y, map));
                        }
                    }
                    catch (Exception e)
                    {
                        AppUtils.logError(MessageRegistry.get(102),
                                        MessageRegistry.get(103), e);
                    }
                }
            });
    }


  	public static void onResume()
    {
        // Checking and clearing the flag limits this to one request per shown screen, however
        // often the app resumes.
        if (conversationShown)
        {
            conversationShown = false;
            requestNotificationCount();
        }
    }
  
  	public static void requestNotificationCount ()
  	{
    	// Before start has set sdkStarted this does nothing, so counts from pushes or onResume are
    	// dropped until then.
    	if (!sdkStarted)
    	{
    		return;
    	}
    	GameApp.getInstance().runOnUiThread(
            new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (c.c())
                        {
                            a_2.m(MessageRegistry.get(105),
                                            MessageRegistry.get(104),
                                            null);
                            c.y.p.b(new f(c.y));
                        }
                    }
                    catch (Exception e)
                    {
                        AppUtils.logError(MessageRegistry.get(106),
                                        MessageRegistry.get(107), e);
                    }
                }
            });
  	}

	public static void setMetadata (String k, String v)
 	{
    	// A repeated key replaces the earlier value; buildConfig sends the map only when it is
    	// non-empty.
    	HelpshiftTitan.metadata.put(k, v);
  	}

	public static void setMetadataTags (String tags)
	{
    	// Split on registry entry 589 as a regular expression; trailing empty strings are dropped,
    	// but an empty input still gives one empty tag.
    	HelpshiftTitan.metadataTags = tags.split(MessageRegistry.get(589));
    	if (metadataTags.length > 0)
    	{
    		String firstTag = HelpshiftTitan.metadataTags[0];
    	}
  	}

	/**
	 * The second argument picks the stored name through issueFieldNames; before start has filled
	 * that map, the lookup returns null and null is stored. The third argument is stored as the
	 * value, and the prefix becomes the outer key.
	 */
	public static void setCustomIssueField (final String strPrefix, final String m_szValue, final String m_szSomeRandonvalue)
  	{
		HashMap m_mapData = new HashMap();
		String _developerName = HelpshiftTitan.issueFieldNames.get(m_szValue);
    	m_mapData.put(MessageRegistry.get(587), _developerName);
    	m_mapData.put(MessageRegistry.get(588), m_szSomeRandonvalue);
    	HelpshiftTitan.customIssueFields.put(strPrefix, m_mapData);
  	}
  
  	public static void setPushNotificationToken(final String token)
    {
    	GameApp.getInstance().runOnUiThread(new Runnable ()
    	{
          public void run ()
          {
            try
            {
              if (c.c())
              {
                // Only whether the token is empty goes into the log; the d task is queued even for
                // an empty token.
                boolean t = AppUtils.isEmpty(token);
                a_2.m(MessageRegistry.get(126),
                                MessageRegistry.get(125) + t,
                                null);
                c.y.p.b(new d(c.y, token));
              }
            }
            catch (Exception e)
            {
              AppUtils.logError(MessageRegistry.get(127),
                              MessageRegistry.get(128), e);
            }
          }
        });
    }
  
  	public static boolean isVisible()
    {
    	return visible;
    }

    /**
     * Resets every input of buildConfig except contactUsMode and enableFullPrivacy;
     * issueFieldNames is kept too.
     */
    public static void clearMetadata()
    {
    	customData.clear();
    	metadata.clear();
    	metadataTags = new String[0];
    	withTagsMatching = new String[0];
    	customIssueFields.clear();
    	initialUserMessage = null;
    }
  public static void enableChat() {}
  
  public static void showSingleFAQ(final String id)
  {
    // Same flow as showConversation, with the FAQ id passed to e.g and errors logged under
    // registry entries 119 and 120.
    final HashMap config = buildConfig();
    GameApp.getInstance().runOnView(new Runnable ()
    {
      public void run ()
      {
          	try 
            {
          		conversationShown = true;
      		
          		e.g(GameApp.getInstance(), id, config);
          	}
          catch (Exception e) 
          {
        	  AppUtils.logError(MessageRegistry.get(119), MessageRegistry.get(120), e);
          }
      	
      }
    });
  }
  
  public static void showFAQSection(final String id)
  {
    // Same flow as showSingleFAQ, but the section id goes to e.e and errors log under registry
    // entries 117 and 118.
    final HashMap config = buildConfig();
    GameApp.getInstance().runOnView(new Runnable ()
    {
      public void run ()
      {
    	  try 
            {
          	  conversationShown = true;
          	  
          		e.e(GameApp.getInstance(), id, config);
          	}
          catch (Exception e) 
          {
        	  AppUtils.logError(MessageRegistry.get(117), MessageRegistry.get(118), e);
          }
      	
      }
    });
  }
}
