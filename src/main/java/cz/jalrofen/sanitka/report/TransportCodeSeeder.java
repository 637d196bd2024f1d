package cz.jalrofen.sanitka.report;
