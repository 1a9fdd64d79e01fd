package com.lantevia.android.utils;

import com.lantevia.android.R;

public class LydiaAvException {
    public final static int OTHER_CAUSE = -1;
    /**
     * Sentinel for a failure with no specific code; getException maps it to a generic "other
     * error" message.
     */
    public final static int UNKNOWN = 999;
    public final static int INTERNAL_SERVER_ERROR = 1;	// Unknown error
    public final static int CONNECTION_FAILED = 100; 	//The connection to the AVOSCloud failed.
    public final static int OBJECT_NOT_FOUND = 101;		//Object doesn't exist, or has an incorrect password.
    public final static int INVALID_QUERY = 102;		//You can't query on a field that isn't indexed.
    public final static int INVALID_CLASS_NAME = 103;	//Collection names must be alphanumeric strings and begin with a letter.
    public final static int MISSING_OBJECT_ID = 104;	//A null objectId was passed to getObjectWithId.
    public final static int INVALID_KEY_NAME = 105;		//A key was used that contains invalid characters, or is too long.
    public final static int INVALID_POINTER = 106;		//A malformed pointer was used. You would typically only see this if you have modified a client.
    public final static int INVALID_JSON = 107;			//A badly formed JSONObject was passed to create or update.
    public final static int COMMAND_UNAVAILABLE = 108;	//That is a serverside only function.
    public final static int NOT_INITIALIZED = 109;		//You must initialize using Parse.initialize before using the Parse library.
    public final static int INCORRECT_TYPE = 111; 		//A field was set to the wrong type. For example, a String to the userId field.
    public final static int INVALID_CHANNEL_NAME = 112; //A malformed push channel name was used.
    public final static int PUSH_MISCONFIGURED = 115;	//A push was set up incorrectly, such as with an unknown push type.
    public final static int OBJECT_TOO_LARGE = 116; 	//Trying to store more than 128kb of data on an object.
    public final static int OPERATION_FORBIDDEN = 119; 	//The operation isn't allowed for clients.
    public final static int CACHE_MISS = 120; 			//The result was not found in the cache.
    public final static int INVALID_NESTED_KEY = 121; 	//Keys in nested queries cannot contain dots or $ signs.
    public final static int INVALID_FILE_NAME = 122;	//A bad filename was passed into setName.
    public final static int INVALID_ACL = 123; 			//An ACL was provided which had an invalid ID in it.
    public final static int TIMEOUT = 124; 				//The request timed out on the server. Typically this indicates the request is too expensive.
    public final static int INVALID_EMAIL_ADDRESS = 125;//The email address was invalid.
    public final static int INVALID_FILE_URL = 126;     // Invalid file url
    public final static int INVALID_PHONE_NUMBER = 127; // Invalid phone number
    public final static int DUPLICATE_VALUE = 137; 		//A unique field was given a value that is already taken.
    public final static int INVALID_ROLE_NAME = 139;	//A role's name must be a valid String.
    public final static int EXCEEDED_QUOTA = 140; 		//Exceeded an application quota. Upgrade to resolve.
    public final static int SCRIPT_ERROR = 141; 		//Cloud Code script had an error.
    public final static int VALIDATION_ERROR = 142;		//Cloud Code validation failed.
    public final static int FILE_DELETE_ERROR = 153;	// Can't delete this file from qn.
    public final static int USERNAME_MISSING = 200;		//The username is missing or empty
    public final static int PASSWORD_MISSING = 201; 	//The password is missing or empty
    public final static int USERNAME_TAKEN = 202; 		//The username has already been taken
    public final static int EMAIL_TAKEN = 203; 			//The email as already been taken
    public final static int EMAIL_MISSING = 204; 		//The email is missing, and must be specified
    public final static int EMAIL_NOT_FOUND = 205;		//A user with the specified email was not found
    public final static int SESSION_MISSING = 206;		//A user object without a valid session could not be altered.
    public final static int MUST_CREATE_USER_THROUGH_SIGNUP = 207;//A user can only be created through signup
    public final static int ACCOUNT_ALREADY_LINKED = 208; 		 //An existing account already linked to another user.
    public final static int USER_ID_MISMATCH = 209; 			 //The current user is not logged in to the passed-in account.
    public final static int USERNAME_PASSWORD_MISMATCH = 210;	 //User name or password mismatch.
    public final static int USER_DOESNOT_EXIST = 211;				 //User doesn't exist.
    public final static int USER_MOBILEPHONE_MISSING = 212;		 // user has no mobilephone number.
    public final static int USER_WITH_MOBILEPHONE_NOT_FOUND = 213;// user with mobilephone number not found.
    public final static int USER_MOBILE_PHONENUMBER_TAKEN = 214;		 // user mobilephone number has been taken.
    public final static int USER_MOBILEPHONE_NOT_VERIFIED = 215;	 // The mobilephone number has not been verified.

    // Validation Error
    public final static int LINKED_ID_MISSING = 250;
    public final static int INVALID_LINKED_SESSION = 251;
    public final static int UNSUPPORTED_SERVICE = 252;

    // Custom Error Code
    public final static int FILE_DOWNLOAD_INCONSISTENT_FAILURE = 253;

    //http code
    public static final int RATE_LIMITED = 503;

    /**
     * Kept as a constant so callers compare cache-miss results against one string instead of
     * repeating the literal.
     */
    public final static String cacheMissingErrorString = "Cache Missing";

    /**
     * Shared static holding the last mapped message. Every call overwrites it, so concurrent
     * callers can see each other's text. Read the return value, not this field.
     */
    public static String error;

    /**
     * 错误代码封装
     */
    public static String getException(int code, String devalue) {
        // Cases use the numeric literals rather than the named constants above, except
        // RATE_LIMITED. If a constant's value changes, change the matching case too or that code
        // drops through to the default.
        switch (code) {
            case -1:
                error = Utils.getStringById(R.string.other_err);
                break;
            // Code 1 is shown as a username/password recheck message, not a server-error message,
            // even though the constant says INTERNAL_SERVER_ERROR.
            case 1:
                error = Utils.getStringById(R.string.please_recheck_username_password);
                break;
            case 100:
                error = Utils.getStringById(R.string.connect_err);
                break;
            case 101:
                error = Utils.getStringById(R.string.cannot_find_obj);
                break;
            case 102:
                error = Utils.getStringById(R.string.invalid_query);
                break;
            case 103:
                error = Utils.getStringById(R.string.invalid_package_name);
                break;
            case 104:
                error = Utils.getStringById(R.string.miss_obj_id);
                break;
            case 105:
                error = Utils.getStringById(R.string.invalid_keywords);
                break;
            case 106:
                error = Utils.getStringById(R.string.invalid_reference);
                break;
            case 107:
                error = Utils.getStringById(R.string.invalid_json);
                break;
            case 108:
                error = Utils.getStringById(R.string.invalid_command);
                break;
            case 109:
                error = Utils.getStringById(R.string.havent_init);
                break;
            case 111:
                error = Utils.getStringById(R.string.invalid_type);
                break;
            case 112:
                error = Utils.getStringById(R.string.invalid_channel);
                break;
            case 115:
                error = Utils.getStringById(R.string.havent_setting_push);
                break;
            case 116:
                error = Utils.getStringById(R.string.obj_too_big);
                break;
            case 119:
                error = Utils.getStringById(R.string.not_allowed_ation);
                break;
            case 120:
                error = Utils.getStringById(R.string.cache_missed);
                break;
            case 121:
                error = Utils.getStringById(R.string.invalid_nested_key);
                break;
            case 122:
                error = Utils.getStringById(R.string.invalid_file_name);
                break;
            case 123:
                error = Utils.getStringById(R.string.invalid_acl);
                break;
            case 124:
                error = Utils.getStringById(R.string.connect_time_out);
                break;
            case 125:
                error = Utils.getStringById(R.string.invalid_email);
                break;
            case 126:
                error = Utils.getStringById(R.string.invalid_file_link);
                break;
            case 127:
                error = Utils.getStringById(R.string.invalid_phone_number);
                break;
            case 137:
                error = Utils.getStringById(R.string.duplicate_invalid);
                break;
            case 139:
                error = Utils.getStringById(R.string.invalid_character_name);
                break;
            // This is the only case that returns a fixed string instead of a localized resource,
            // so it reads the same in every locale.
            case 140:
                error = "EXCEEDED_QUOTA";
                break;
            case 141:
                error = Utils.getStringById(R.string.script_err);
                break;
            case 142:
                error = Utils.getStringById(R.string.legal_err);
                break;
            case 153:
                error = Utils.getStringById(R.string.delete_file_err);
                break;
            case 200:
                error = Utils.getStringById(R.string.missing_username);
                break;
            case 201:
                error = Utils.getStringById(R.string.missing_password);
                break;
            case 202:
                error = Utils.getStringById(R.string.used_username);
                break;
            case 203:
                error = Utils.getStringById(R.string.email_need_certificate);
                break;
            case 204:
                error = Utils.getStringById(R.string.missing_email);
                break;
            case 205:
                error = Utils.getStringById(R.string.cannot_find_email);
                break;
            case 206:
                error = Utils.getStringById(R.string.missing_session);
                break;
            case 207:
                error = Utils.getStringById(R.string.please_register_first);
                break;
            case 208:
                error = Utils.getStringById(R.string.userNameConnected);
                break;
            case 209:
                error = Utils.getStringById(R.string.user_id_err);
                break;
            case 210:
                error = Utils.getStringById(R.string.user_name_or_pwd_err);
                break;
            case 211:
                error = Utils.getStringById(R.string.user_not_exist);
                break;
            // 212 reuses the missing-email resource, so a missing phone number shows the same text
            // as code 204.
            case 212:
                error = Utils.getStringById(R.string.missing_email);
                break;
            case 213:
                error = Utils.getStringById(R.string.user_not_bind_phone_number);
                break;
            case 214:
                error = Utils.getStringById(R.string.registered_phone_number);
                break;
            case 215:
                error = Utils.getStringById(R.string.phone_number_not_certificate);
                break;
            case 250:
                error = Utils.getStringById(R.string.ID_err);
                break;
            case 251:
                error = Utils.getStringById(R.string.invalid_session);
                break;
            case 252:
                error = Utils.getStringById(R.string.not_supported_server);
                break;
            case 253:
                error = Utils.getStringById(R.string.download_fail);
                break;
            // An HTTP status (503) shares this switch with the cloud codes. That works only
            // because no cloud code above uses 503.
            case RATE_LIMITED:
                error = Utils.getStringById(R.string.insufficient_authority);
                break;
            case 999:
                error = Utils.getStringById(R.string.unknow_err);
                break;
            // Codes not listed, for example 110 or 300, return the caller's fallback text
            // unchanged. If devalue is null, the result is null.
            default:
                error = devalue;
                break;
        }

        return error;
    }
}
