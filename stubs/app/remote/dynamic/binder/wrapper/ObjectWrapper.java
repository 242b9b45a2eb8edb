// Stand-in for the remote object wrapper type that the bundled ad interface ll1 names; nothing
// here passes objects across processes.
package app.remote.dynamic.binder.wrapper;

public final class ObjectWrapper {
}
