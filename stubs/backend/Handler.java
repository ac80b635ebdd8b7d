/*
 * Back-end stand-in (our own code, not the real service): one operation of the service.
 */
package backend;

public interface Handler {
    Reply handle(Req request) throws Exception;
}
