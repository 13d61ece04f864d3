package adpost

import se.bratato.api.error.ErrorHandler

class MembershipErrorHandler internal constructor() : ErrorHandler()
