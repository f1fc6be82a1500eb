package com.eltevel.player.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * This class contains a class implementing the public interface to the default
 * policy of android.
 */
public final class PolicyManager {
    private static final String POLICY_IMPL_CLASS_NAME =
        "com.android.internal.policy.impl.Policy";

    /**
     * Created once when the class loads and shared by every call.
     */
    private static final Object instance;
    static {
        Object policy = null;
        try {
            // If this class cannot be loaded or instantiated, the error is printed and instance
            // stays null, so the factory methods below return null.
            Class<?> cl = Class.forName(POLICY_IMPL_CLASS_NAME);
            policy = cl.newInstance();
        } catch (ClassNotFoundException ex) {
            new RuntimeException(
                    POLICY_IMPL_CLASS_NAME + " could not be loaded", ex).printStackTrace();
        } catch (InstantiationException ex) {
            new RuntimeException(
                    POLICY_IMPL_CLASS_NAME + " could not be instantiated", ex).printStackTrace();
        } catch (IllegalAccessException ex) {
            new RuntimeException(
                    POLICY_IMPL_CLASS_NAME + " could not be instantiated", ex).printStackTrace();
        }
        instance = policy;
    }

    // Cannot instantiate this class
    private PolicyManager() {
    }

    /**
     * Return a new Window object that can be used for a top-level window.
     * @param context The context used for creating the new window, most
     *      importantly its Resources.
     * @return Returns a new Window object with the given context.
     */
    public static Window makeNewWindow(Context context) {
    	Window window = null;
    	
    	try {
    		// The method is looked up by name with one Context parameter. Any reflection failure,
    		// or any exception thrown by the target, is printed and swallowed, so this returns
    		// null and callers must handle that.
    		Method getLoadText = instance.getClass().getDeclaredMethod("makeNewWindow", new Class<?>[]{Context.class});  
    		window = (Window)getLoadText.invoke(instance, new Object[]{context});
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
        return window;
    }

    /**
     * Return a new LayoutInflater instance that can be used to inflate
     * XML view layout resources in the given context.
     * @param context The context for creating the new LayoutInflater, most
     *      importantly its Resources.
     * @return Returns a new LayoutInflater instance.
     */
    public static LayoutInflater makeNewLayoutInflater(Context context) {
    	LayoutInflater mLayoutInflater = null;
    	
    	try {
    		// Same lookup and failure rule as makeNewWindow. Null is returned on any failure.
    		Method getLoadText = instance.getClass().getDeclaredMethod("makeNewLayoutInflater", new Class<?>[]{Context.class});  
    		mLayoutInflater = (LayoutInflater)getLoadText.invoke(instance, new Object[]{context});
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
        return mLayoutInflater;
    }

}
