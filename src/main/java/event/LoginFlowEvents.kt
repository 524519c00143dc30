package event

/** EventBus message: the login flow ended in a logout (WeChat code "1"); LoginActivity returns to MainActivity. */
class LogoutEvent

/** EventBus message: a login finished (WeChat code "2"). */
class LoginEvent

/** EventBus message: the phone screen asks to switch to another login way; LoginActivity closes. */
class SwitchEvent
