#!/usr/bin/env bash
# Builds and starts the web-service stand-in (see README); prints its address. Ctrl-C stops it.
cd "$(dirname "$0")/../.." && exec mvn -q -B test-compile exec:exec@jservice
