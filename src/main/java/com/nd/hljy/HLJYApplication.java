/*
 * Application class that inherits all of its behaviour from MainApplication unchanged.
 */
package com.nd.hljy;

import com.nd.application.MainApplication;

public class HLJYApplication extends MainApplication{

}
