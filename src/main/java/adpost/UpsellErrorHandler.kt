package adpost

import se.bratato.api.error.ErrorHandler

class UpsellErrorHandler internal constructor() : ErrorHandler()
