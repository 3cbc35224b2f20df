/* Stand-in for the Facebook SDK's request response (the app reads nothing from it). */
package com.facebook;

public class Response {
}
