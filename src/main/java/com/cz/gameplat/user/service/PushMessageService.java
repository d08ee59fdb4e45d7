package com.cz.gameplat.user.service;

import org.springframework.stereotype.Service;

/**
 * Messages pushed to members; the user service holds it but sends nothing through it.
 */
@Service
public class PushMessageService {
}
