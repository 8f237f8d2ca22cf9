package vc.thinker.swagger.api

import api.service.RoomApi

/**
 * The room controller of the REST API; its operations are the ones RoomApi declares.
 */
typealias RoomControllerApi = RoomApi
