// Stand-in for the pull-to-refresh listener: a() is called when the list is pulled down.
package eu.erikw;

public interface c {
  void a();
}
