/*
 * Stand-in for AwesomeDialog's Closure (com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure,
 * jitpack com.github.blennerSilva:AwesomeDialog), which no registry here serves, under the obfuscated name
 * the app's code uses. a() = exec(): the action a dialog button runs.
 */
package c.c.a.a.j;

public interface a_2 {
    void a();
}
