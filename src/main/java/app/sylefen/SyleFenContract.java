package app.sylefen;

import host.HostListener;

/**
 * Combines SyleFen and HostListener so that one object can serve as both.
 */
public interface SyleFenContract extends SyleFen,
HostListener {
}
