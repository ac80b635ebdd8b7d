/*
 * Stand-in for AwesomeDialog's Closure (com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves: the action a dialog
 * button runs.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
