/*
 * Login request body whose fields take MainActivity's apiEmail and apiPassword at construction.
 */
package com.braratia.resimliyilbasimesajlari2018.api;

import com.braratia.resimliyilbasimesajlari2018.MainActivity;

public class Credentials {

    public String email = MainActivity.apiEmail;
    public String password = MainActivity.apiPassword;
}
