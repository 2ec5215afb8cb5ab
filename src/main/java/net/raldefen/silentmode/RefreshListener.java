/*
 * Each a() call starts a new RefreshTask for the fragment; MeetingsFragment sets this as the
 * list's refresh listener.
 */
package net.raldefen.silentmode;

import eu.erikw.c;

class RefreshListener implements c {
	final MeetingsFragment fragment;
	RefreshListener(MeetingsFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void a() {
		new RefreshTask(fragment).execute(new Void[0]);
	}

}
