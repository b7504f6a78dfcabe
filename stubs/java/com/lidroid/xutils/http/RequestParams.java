// Stand-in for xUtils' RequestParams: the app's downloads send no parameters.
package com.lidroid.xutils.http;

public class RequestParams {
}
