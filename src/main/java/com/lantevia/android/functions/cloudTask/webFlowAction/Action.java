/*
 * Empty abstract base type that NativeAction and other actions extend.
 */
package com.lantevia.android.functions.cloudTask.webFlowAction;

public abstract class Action {
}
